/*
 * Launch screen that makes sure fine-location permission is held, then on a background thread
 * waits briefly, creates the app's save directories, sets a splash-entry flag in preferences and
 * opens the main map screen. The launching intent picks how the main screen opens: browser
 * wake-up, file import, or normal entry. If permission is refused, a dialog that cannot be
 * dismissed lists the refused permissions and offers only exit. A data string in the launching
 * intent is also shown as a toast.
 */
package com.bratanix.snmapapp.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.utils.FileUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.ThreadManager;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results for other codes are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    /**
     * Display names parallel to REQUIRED_PERMISSION_LIST: grantResults[i] is reported as
     * PERMISSION_NAMES[i], so both arrays must keep the same length and order.
     */
    private static final String[] PERMISSION_NAMES = new String[]{"定位权限"};
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // With permission already held, the delayed background start begins here, before the
        // intent data below is read.
        checkPermission();

        //获取uri跳转信息
        Intent intent = getIntent();
        if (intent != null) {
            intent.getAction();
            String dataString = intent.getDataString();
            if (dataString != null) {
                ToastUtils.showShort(dataString);
            }
        }
    }

    //检测权限
    private void checkPermission() {
        // Below API 23 permissions are granted at install time, so the request is skipped and
        // startup goes straight on.
        if (Build.VERSION.SDK_INT >= 23 && !isAllPermissionsGranted(REQUIRED_PERMISSION_LIST)) {
            // 请求所需权限
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSION_LIST, PERMISSION_REQUEST_CODE);
        } else {
            // 初始化数据，跳转到主界面
            initDataAndJumpToNextActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                if (isAllPermissionsGranted(grantResults)) {
                    //权限允许，跳转页面
                    // 初始化数据，跳转到主界面
                    initDataAndJumpToNextActivity();
                } else {
                    // Collects each refused name followed by "、"; with the one location permission
                    // refused this gives "定位权限、".
                    String permissions1 = "";
                    for (int i = 0; i < grantResults.length; i++) {  //循环获取，展示用户拒绝了哪些权限
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            //不等于0，用户拒绝了，同时间也获取不到权限了
                            permissions1 += (PERMISSION_NAMES[i] + "、");
                        }
                    }
                    //提示用户，关闭app，否则无法使用app
                    permissions1 = permissions1.substring(0, permissions1.lastIndexOf("、"));
                    // After trimming at the last "、", one refused permission yields "定位权限" plus
                    // this suffix.
                    permissions1 += "未开启，请到应用管理中手动开启!";

                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("警告")
                            .setMessage(permissions1)
                            .setNegativeButton("退出", (dialog, which) -> System.exit(0)).create();
                    alertDialog.show();
                    // Touch-outside and back dismissal are both turned off, so the exit button is
                    // the only way out of the dialog.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                }
            }
        }
    }

    /**
     * 初始化数据，跳转到主界面
     */
    private void initDataAndJumpToNextActivity() {
        // Runs on the single-thread pool so the 1.5 s sleep and the directory creation stay off
        // the main thread; the sleep keeps the splash on screen.
        ThreadManager.getSinglePool().execute(() -> {
            try {
                Thread.sleep(1500);
                // 初始化目录
                initDir();
                //标记当前是从Splash页面进入的
                SpUtil.setBoolean(SplashActivity.this, "SP_FLAG_IS_ENTER_FROM_SPLASH", true);
                //进入主页面
                openNextActivity();
                // Finishing after starting the main screen takes the splash page out of the back
                // stack.
                finish();
            } catch (Exception e) {
                // If anything above throws, such as an interrupt during the sleep, no next screen
                // is opened and the splash stays up.
                e.printStackTrace();
            }
        });
    }

    /**
     * 进入主界面
     */
    private void openNextActivity() {
        //是否是浏览器调起跳转
        Intent intent = getIntent();
        // A browser launch is checked first and overrides any file data the intent may also carry.
        if (intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {
            MapMainActivity.openActivityForBrowserWakeUp(this);
            return;
        }

        String action = intent.getAction();
        String type = intent.getType();
        Uri uri = intent.getData();

        //文件跳转时导入文件，否则正常进入主界面
        if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_VIEW) || uri == null || TextUtils.isEmpty(type)) {
            //正常跳转，没有文件需要处理
            MapMainActivity.openActivity(this);
        } else {
            MapMainActivity.openActivityToImportFile(SplashActivity.this, uri, type);
        }
    }

    /**
     * 初始化目录
     */
    private void initDir() {
        // Called before the main screen opens, so these save directories are requested on every
        // launch that gets this far.
        FileUtil.createDir(SnMapConstant.SavePath.APK_DIR);
        FileUtil.createDir(SnMapConstant.SavePath.POINT_ICON_FILE_DIR);
        FileUtil.createDir(SnMapConstant.SavePath.HEAD_IMAGE_DIR);
        FileUtil.createDir(SnMapConstant.SavePath.NATIONAL_AREA_JSON_DIR);
    }

}
