/*
 * Periodically sends the device's current GPS position to the server as a JSON upload, together
 * with the stored user and the currently open project. startWork starts an RxJava interval that
 * calls uploadCurrentLocationToServer every 30 seconds. Disposing that subscription, calling
 * stopWork and onServiceKilled each trigger one more upload. isWorkRunning reports whether the
 * interval subscription is still live. mSaveDataStamp is shared by all these paths and throttles
 * uploads, so calls that arrive close together send only once.
 */
package com.bratanix.snmapapp.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadTeamWorkUserShareCurrentLocationBean;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.shihoo.daemon.work.AbsWorkService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UploadLocationService extends AbsWorkService {

    private static final String TAG = "UploadLocationService";

    /**
     * Serves both as the tick period of the interval and as the minimum gap, in seconds, between
     * two uploads.
     */
    private static final int TIME_INTERVAL_SECOND = 30;
    private Disposable mDisposable;
    private Gson mGson;
    /**
     * Epoch seconds of the last call that passed the network and user checks. It starts at 0, so
     * the first throttle check always passes.
     */
    private long mSaveDataStamp;

    public UploadLocationService() {
        mGson = new Gson();
    }

    /**
     * 任务是否正在运行？
     * 这里是根据定时任务的状态来判断-任务是否正在进行
     */
    @Override
    public Boolean isWorkRunning() {
        return mDisposable != null && !mDisposable.isDisposed();
    }

    /**
     * 任务是否应该启动？
     */
    @Override
    public Boolean needStartWorkService() {
        return MapMainActivity.isCanStartWorkService;
    }

    /**
     * Returns the binder of a Messenger built on a plain Handler with no message handling, so
     * bound clients get a binder but their messages are not acted on.
     */
    @Override
    public IBinder onBindService(Intent intent, Void aVoid) {
        Messenger messenger = new Messenger(new Handler());
        return messenger.getBinder();
    }

    /**
     * 在WorkService被杀之前
     * 最后上传一次坐标
     */
    @Override
    public void onServiceKilled() {
        uploadCurrentLocationToServer();
        Log.e(TAG, "onServiceKilled --- 最后的上传坐标");
    }

    /**
     * 关闭定时任务
     */
    @Override
    public void stopWork() {

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Disposing already ran the doOnDispose upload, which set mSaveDataStamp to now. This
        // second call therefore normally lands within the same second and is skipped by the
        // throttle.
        uploadCurrentLocationToServer();

    }

    /**
     * 启动定时上传任务
     */
    @Override
    public void startWork() {
        Log.e(TAG, "开始上传坐标");
        // interval emits its first tick only after 30 seconds, not immediately. It keeps emitting
        // on RxJava's computation scheduler until the subscription is disposed.
        mDisposable = Observable.interval(TIME_INTERVAL_SECOND, TimeUnit.SECONDS)
                .doOnDispose(() -> {
                    Log.e(TAG, " -- doOnDispose ---  取消订阅 .... ");
                    uploadCurrentLocationToServer();
                }).subscribe(count -> {
                    Log.e(TAG, "每 10  秒采集一次数据... count = " + count);
                    uploadCurrentLocationToServer();
                });

    }

    private void uploadCurrentLocationToServer() {

        if (!NetworkUtils.isConnected()) {
            // 当前无网络
            return;
        }

        String userId = SpUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Despite the name, this value is in seconds, to compare with TIME_INTERVAL_SECOND.
        // Example: with a stamp of 1000, a call at 1020 gives a difference of 20 and is skipped,
        // and the stamp becomes 1020, so the next upload needs a call at 1050 or later.
        long currMillion = System.currentTimeMillis() / 1000;
        // 避免短时间内重复上传
        if (Math.abs(mSaveDataStamp - currMillion) >= TIME_INTERVAL_SECOND) {

            LatLng currentGpsLatlng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
            // An invalid fix sends nothing, but the log line and the stamp update below still run.
            if (PositionUtil.isLatlngValid(currentGpsLatlng)) {

                ProjectBean currProject = SnMapApplication.getCurrentOpenProject();
                // Returning here skips the stamp update, so the next call may try again at once.
                if (currProject == null) {
                    return;
                }

                // 上传最新的坐标
                final UploadTeamWorkUserShareCurrentLocationBean shareBean = new UploadTeamWorkUserShareCurrentLocationBean(
                        currProject.getID(), userId,
                        SpUtil.getUserName(), SpUtil.getUserRealName(),
                        currentGpsLatlng.getLongitude(), currentGpsLatlng.getLatitude(), currentGpsLatlng.getAltitude(),
                        TimeUtils.getNowString()
                );

                // The bean is serialized by Gson from its fields; the constructor takes longitude
                // before latitude.
                String shareJson = mGson.toJson(shareBean);
                HttpHelper.getInstance().uploadTeamWorkCurrentUserShareLocation(shareJson, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", "上传坐标失败，网络异常");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so the string is kept and reused for
                        // logging and parsing.
                        String str = response.body().string();
                        Log.e("onResponse", str);
                        if (StringUtil.isEmpty(str) || !HttpHelper.isJsonObject(str)) {
                            Log.e("onResponse", "上传坐标失败，解析异常");
                        } else {
                            JsonObject json = JsonParser.parseString(str).getAsJsonObject();
                            final ServiceReturnBean sBean = new ServiceReturnBean(json);
                            // The upload counts as successful only when both server flags are
                            // true; otherwise the server's resultDescription is logged.
                            if (!sBean.isSuccess || !sBean.resultState) {
                                Log.e("onResponse", "上传坐标失败——" + sBean.resultDescription);
                            } else {
                                Log.e("onResponse", "上传坐标成功");
                            }
                        }
                    }
                });
            }
            Log.e(TAG, "定时上传坐标给后台。");
        }

        // This runs whenever the network and user checks passed, even when the throttle or an
        // invalid location stopped the upload. Each call within 30 seconds of the previous one
        // therefore pushes the window further out.
        mSaveDataStamp = currMillion;
    }

}
