/*
 * Checks a remote JSON file for the latest app version, then downloads, verifies and installs the
 * APK. getVersion fetches the file with OkHttp and posts an AppUpdateEvent, stamped with the
 * caller's tag, on the EventBus; the subscriber hands it back to onGetApkVersionEvent, which acts
 * only for the activity that called getVersion and shows either the update dialog or an "already
 * latest" tip. The download runs on its own thread, writes to mSaveFileName and reports progress
 * and completion through UpdateHandler, which drives the progress dialog and calls installApk.
 * installApk compares package name and signatures with the installed app before starting the
 * installer, then signals needToStopApplication after two seconds. When install permission is
 * missing, onInstallPermissionDenied opens the system settings, and
 * activityResultOfUnknownAppSources checks the permission again before retrying installApk.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.bratanix.snmapapp.common.SnMapConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * app更新帮助类
 * 跳转设置开放安装权限后，等调用activityResultOfUnknownAppSources()之后才能安装
 */

public class ApkUpdateHelper {
    /**
     * Message codes for UpdateHandler: DOWN_UPDATE and DOWN_OVER come from the download thread,
     * and STOP_APP comes from installApk.
     */
    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private static final int STOP_APP = 3;

    /**
     * Request code passed by onInstallPermissionDenied and matched in
     * activityResultOfUnknownAppSources, so only the return from that settings screen triggers an
     * install retry.
     */
    private static final int GET_UNKNOWN_APP_SOURCES_REQUEST_CODE = 0x2001;

    /**
     * Set only by getVersion, so getVersion must run before any method that uses the activity;
     * hideDownloadDialog clears it again.
     */
    private Activity mActivity;

    private Gson mGson = new Gson();

    public static String GET_VERSION = com.bratanix.snmapapp.net.HttpHelper.BASE_URL + "appfj/SnMapAppCheckVersion.json";//版本信息访问路径

    public static String APK_DIR = SnMapConstant.SavePath.APK_DIR;

    private ProgressDialog mProgressDialog;
    /**
     * Percentage written by the download thread and read by UpdateHandler on DOWN_UPDATE.
     */
    private int mProgress;
    private String mApkUrl = "";//安装包url
    /**
     * Replaced in showDownloadDialog before every download; installApk reads this same path.
     */
    private String mSaveFileName = APK_DIR + "UpdateDemoRelease.apk";//保存安装包地址名
    /**
     * Set by the cancel button on the UI thread, read by the download thread after each chunk, and
     * reset by downloadApk.
     */
    private boolean mInterceptFlag = false; // 用户取消下载
    private Thread mDownLoadThread;
    private UpdateListener mUpdateListener;

    public ApkUpdateHelper() {
    }

    /**
     * 获取网络app版本信息
     */
    public void getVersion(Activity activity, final String tag) {
        // Remembered so onGetApkVersionEvent can ignore events requested by other activities.
        mActivity = activity;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(GET_VERSION)
                .method("GET", null)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A placeholder event with versionCode -1, a null release-note list and the
                // caller's tag is still posted, so the subscriber hears that the check failed.
                AppUpdateEvent appUpdateEvent = new AppUpdateEvent(
                        -1,
                        "",
                        false,
                        "",
                        null);
                appUpdateEvent.mTag = tag;
                EventBus.getDefault().post(appUpdateEvent);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // A non-200 status posts no event at all, so the subscriber receives nothing for
                // this request.
                if (code != 200) {
                    response.close();
                    return;
                }
                try {
                    String responseStr = response.body().string();
                    // Gson fills the public fields by name; mTag is then overwritten with the
                    // caller's tag. Any exception here, including a null result for an empty body,
                    // ends the callback without posting.
                    AppUpdateEvent appUpdateEvent = mGson.fromJson(responseStr, AppUpdateEvent.class);
                    appUpdateEvent.mTag = tag;
                    EventBus.getDefault().post(appUpdateEvent);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    /**
     * 获取到apk的版本信息
     * 可以选择是否弹出下载apk的对话框
     */
    public void onGetApkVersionEvent(Activity activity,
                                     AppUpdateEvent appUpdateEvent,
                                     boolean isShowApkDownDialog,
                                     UpdateListener listener) {
        // Events reach every subscriber, so this check keeps a helper from acting on a version
        // check started by another activity.
        if (activity != mActivity) {//从外部activity创建来的逻辑直接忽略
            return;
        }
        // No version comparison happens here; the caller decides through isShowApkDownDialog
        // whether the update dialog appears.
        if (isShowApkDownDialog) {
            mActivity.runOnUiThread(() -> showDownApkLoadDialog(appUpdateEvent, listener));
        } else {
            //只要求显示tips弹窗
            if (!appUpdateEvent.getTag().equals(AppUpdateEvent.APP_UPDATE_TAG_OF_SHOW_TIPS)) {
                // With APP_UPDATE_TAG_OF_HIDE_TIPS, or any other tag, nothing is shown.
                return;
            }
            mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage("已经是最新版本")
                    .setPositiveButton("确认", null)
                    .create()
                    .show());
        }
    }

    public boolean isNeedUpdateVersion(AppUpdateEvent appUpdateEvent) {
        // The remote code must be strictly greater: remote 12 against installed 11 gives true, and
        // an equal code gives false.
        return appUpdateEvent.getVersionCode() > SystemUtil.getVersionCode(mActivity);
    }

    private void showDownApkLoadDialog(AppUpdateEvent appUpdateEvent, UpdateListener listener) {

        boolean isMustUpdate = appUpdateEvent.isMustUpdate();
        String versionName = appUpdateEvent.getVersionName();
        String downloadURL = appUpdateEvent.getDownloadURL();
        String releaseStrs = StringAndListUtils.stringList2StringsBy换行符(appUpdateEvent.getReleaseNote());

        mActivity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);    //先得到构造器
            // With cancel-on-outside disabled, the dialog can only be closed through its buttons.
            builder.setCancelable(false);//不可点击外部取消
            builder.setTitle("检测app更新");                                        //设置标题
            builder.setMessage("检测到有最新版本v" + versionName + "\n\n" + releaseStrs);        //设置内容

            // versionName becomes apkName, so the version is part of the saved file name.
            builder.setPositiveButton("立刻升级", (dialog, which) ->
                    showDownloadDialog(downloadURL, versionName, listener));

            //是否允许点击取消
            if (!isMustUpdate) {
                builder.setNegativeButton("下次再说", (dialog, which) -> dialog.dismiss());
            }
            //显示出该对话框
            builder.create().show();
        });
    }

    /**
     * Resolves the label string resource; any failure, such as a label not stored as a resource,
     * falls back to a fixed name.
     */
    private String getAppName(Activity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    activity.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return activity.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "我的应用";
        }
    }

    //添加版本号到app保存名字上
    public void showDownloadDialog(String apkUrl,
                                   String apkName,
                                   UpdateListener updateListener) {
        mApkUrl = apkUrl;
        // For example, app name "Map" and version "2.1.0" give APK_DIR + "Map2.1.0.apk".
        mSaveFileName = APK_DIR + getAppName(mActivity) + apkName + ".apk";

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("正在下载");
        mProgressDialog.setMessage("请稍候...");
        mProgressDialog.setProgress(0);
        // The dialog stays up until the cancel button is pressed or DOWN_OVER dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button also closes the dialog; the thread sees the flag after
                        // writing its current chunk and stops without sending DOWN_OVER, so no
                        // install follows.
                        mInterceptFlag = true;
                    }
                });
        mProgressDialog.show();
        // The listener is stored before the thread starts, so error callbacks from the thread see
        // it.
        mUpdateListener = updateListener;

        downloadApk();
    }

    private void downloadApk() {
        // Cleared so a cancel from an earlier download does not stop this one.
        mInterceptFlag = false;
        mDownLoadThread = new Thread(mDownApkRunnable);
        mDownLoadThread.start();
    }
    /**
     * 从网络上下载app
     */
    private Runnable mDownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(mApkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream ins = null;
                FileOutputStream fos = null;
                try {
                conn.connect();
                int length = conn.getContentLength();
                ins = conn.getInputStream();
                File apkDirFile = new File(APK_DIR);
                // mkdir creates only the last directory level, so the parent of APK_DIR must
                // already exist.
                if (!apkDirFile.exists()) {
                    apkDirFile.mkdir();
                }
                File file = new File(mSaveFileName);
                fos = new FileOutputStream(file);
                int count = 0;
                byte buf[] = new byte[1024];
                while (true) {
                    int len = ins.read(buf);
                    count += len;
                    // For example, 512 of 2048 bytes gives (512 / 2048) * 100 = 25.
                    mProgress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // The end of the stream is checked only after the progress message, so a final
                    // progress update is sent before DOWN_OVER.
                    if (len <= 0) {
                        Message message = Message.obtain();
                        message.what = DOWN_OVER;
                        message.obj = mSaveFileName;
                        mHandler.sendMessage(message);
                        break;
                    }
                    fos.write(buf, 0, len);
                    // The cancel check comes after the write, so the chunk already read still
                    // lands in the file.
                    if (mInterceptFlag) {
                        break;
                    }
                }
                } finally {
                    // The nested finally blocks let the input stream and the connection close even
                    // if closing the file throws.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        if (ins != null) {
                            ins.close();
                        }
                        conn.disconnect();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Runs on the download thread, so a listener that touches the UI must switch
                // threads itself.
                mUpdateListener.onDownloadApkError(e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                mUpdateListener.onDownloadApkError(e.getMessage());
            }
        }
    };


    /**
     * Handler() binds to the Looper of the thread creating this object, so the helper must be
     * constructed on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new UpdateHandler();

    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgressDialog.setProgress(mProgress);
                    break;
                case DOWN_OVER:
                    mProgressDialog.dismiss();
                    installApk();
                    break;
                case STOP_APP:
                    // Arrives two seconds after installApk starts the installer; mUpdateListener
                    // must still be set at that point.
                    mUpdateListener.needToStopApplication();
                default:
                    break;
            }
        }
    }

    public boolean isAbleToInstallApk() {
        // Only from Android O is there a per-app permission to install packages; earlier versions
        // always return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = mActivity.getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                return true;
            }
            return false;
        }
        return true;
    }


    /*
    安装app
     */

    public void installApk() {

        File apkFile = new File(mSaveFileName);
        // A package that fails the check is deleted and reported through the listener instead of
        // being installed.
        if (!isSignedLikeInstalledApp(apkFile)) {
            apkFile.delete();
            if (mUpdateListener != null) {
                mUpdateListener.onDownloadApkError("安装包签名校验失败");
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //安卓7.0以上文件传输需要fileprovider方式，不能在intent里用file打包文件
        FileProviderUtil.setIntentDataAndType(mActivity, intent, "application/vnd.android.package-archive", apkFile, true);
        mActivity.startActivity(intent);
        // 延时通知外层关闭应用
        mHandler.sendEmptyMessageDelayed(STOP_APP,2 * 1000);
    }

    /**
     * 安装包须与当前应用包名一致且签名相同
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        // Reads the downloaded archive's package name and signatures; an unreadable archive,
        // missing signatures or a different package name all reject it.
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
                apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !mActivity.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(
                    mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the archive must carry the same
            // signatures in the same order and number.
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * mProgressDialog only exists after showDownloadDialog, so this must follow a download start.
     */
    public void hideDownloadDialog() {
        //清除强应用引用
        mProgressDialog.dismiss();
        mUpdateListener = null;
        mActivity = null;
    }

    /**
     * 需要到设置里开放app安装权限
     */
    public void onInstallPermissionDenied() {
        mActivity.runOnUiThread(() -> {
            // The unknown-sources settings screen exists only from Android O, so older versions do
            // nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            mActivity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES_REQUEST_CODE);
        });
    }

    /**
     * 回调info:
     *          public class MainActivity extends AppCompatActivity {
     *              private ApkUpdateHelper mApkUpdateHelper = new ApkUpdateHelper();
     *              protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *                      mApkUpdateHelper.activityResultOfUnknownAppSources(requestCode);
     *                      super.onActivityResult(requestCode, resultCode, data);
     *              }
     *          }
     *
     * 跳转app设置界面后的回调
     * @param requestCode 回调识别码
     */
    public void activityResultOfUnknownAppSources(int requestCode) {
        // Other request codes are ignored, so the activity can forward every result here.
        if (requestCode == GET_UNKNOWN_APP_SOURCES_REQUEST_CODE) {
            // The permission is checked again because the user may return from settings without
            // granting it.
            if (isAbleToInstallApk()) {
                installApk();
            } else {
                ToastUtils.showShort("没有安装权限，无法更新");
            }
        }
    }

    /**
     * 接口无法访问、下载错误...
     */
    public void onDownloadApkError(String msg) {
        mActivity.runOnUiThread(() -> {
            // hideDownloadDialog clears the listener and activity, so no further callbacks reach
            // them after an error.
            hideDownloadDialog();
            ToastUtils.showShort("下载失败!");
        });
    }

    public void needToStopApplication() {
    }

    // 更新UI接口
    public interface UpdateListener {
        //安装apk没权限回调
        void onInstallPermissionDenied();

        //apk已经安装准备完毕，需要关闭应用
        void needToStopApplication();

        void onDownloadApkError(String msg);
    }

    /**
     * Gson fills versionCode, versionName, isMustUpdate, downloadURL and releaseNote from the JSON
     * by field name; mTag is set afterwards by getVersion.
     */
    public static class AppUpdateEvent {
        public String mTag = "";
        public int versionCode;//数字版本号
        public String versionName;//string版本号
        public boolean isMustUpdate;//是否强制更新
        public String downloadURL;//app安装包下载url
        public List<String> releaseNote;//更新日志

        /**
         * Only this tag makes onGetApkVersionEvent show the "already latest" dialog when the
         * update dialog is not requested.
         */
        public static final String APP_UPDATE_TAG_OF_SHOW_TIPS = "APP_UPDATE_TAG_OF_SHOW_TIPS";

        public static final String APP_UPDATE_TAG_OF_HIDE_TIPS = "APP_UPDATE_TAG_OF_HIDE_TIPS";

        public AppUpdateEvent(int versionCode, String versionName, boolean isMustUpdate, String downloadURL, List<String> releaseNote) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.isMustUpdate = isMustUpdate;
            this.downloadURL = downloadURL;
            this.releaseNote = releaseNote;
        }

        public String getTag() {
            return mTag;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isMustUpdate() {
            return isMustUpdate;
        }

        public String getDownloadURL() {
            return downloadURL;
        }

        public List<String> getReleaseNote() {
            return releaseNote;
        }
    }
}
