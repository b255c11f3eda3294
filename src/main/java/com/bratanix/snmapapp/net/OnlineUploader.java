/*
 * Repeats the online-status request every UPLOAD_INTERVAL on the main thread's Handler for as long
 * as uploading is started. The request is sent only while a user id is stored. startUploadOnline
 * and stopUploadOnline flip mIsUploading under the instance lock, so a second start cannot queue a
 * second loop.
 */
package com.bratanix.snmapapp.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bratanix.snmapapp.utils.SpUtil;

/**
 * 在线状态上传：登录后定时向服务器报告当前用户在线
 */
public class OnlineUploader {

    private static final long UPLOAD_INTERVAL = 60 * 1000;    //上传间隔（毫秒）

    private static OnlineUploader sOnlineUploader;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsUploading;

    private final Runnable mUploadRunnable = new Runnable() {
        @Override
        public void run() {
            //已登录才上传
            if (!TextUtils.isEmpty(SpUtil.getUserId())) {
                HttpHelper.getInstance().updateUserOnlineRequest();
            }
            // The loop reschedules itself even while logged out, so a login that happens later is
            // picked up by the next tick.
            mHandler.postDelayed(this, UPLOAD_INTERVAL);
        }
    };

    public static synchronized OnlineUploader singleUploader() {
        if (sOnlineUploader == null) {
            sOnlineUploader = new OnlineUploader();
        }
        return sOnlineUploader;
    }

    /**
     * 开始定时上传（已在上传时不重复开始）
     */
    public synchronized void startUploadOnline() {
        if (mIsUploading) {
            return;
        }
        mIsUploading = true;
        // post runs the first request as soon as the main looper reaches it, rather than after one
        // interval.
        mHandler.post(mUploadRunnable);
    }

    public synchronized void stopUploadOnline() {
        mIsUploading = false;
        mHandler.removeCallbacks(mUploadRunnable);
    }
}
