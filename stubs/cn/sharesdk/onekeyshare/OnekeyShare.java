package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's one-key share (not served): only the members this app calls.
 * The share content is not used: with no share platform available, show() reports the share as
 * cancelled (onCancel, on the main thread, with no platform).
 */
public class OnekeyShare {

    /** ShareSDK's action code of a share */
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener callback;

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCancel(null, ACTION_SHARE));
        }
    }
}
