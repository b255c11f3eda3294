package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import java.util.HashMap;

/**
 * Stand-in for the QQ SDK (not served): only the members this app calls.
 * Answers as the SDK does on a device without QQ: isQQInstalled is false and a login is
 * reported as cancelled. The session (token, expiry, openid) is kept as set.
 */
public class Tencent {

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        listener.onCancel();
        return 0;
    }

    /** expiresIn: seconds from now */
    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** No QQ screen can have answered, so there is nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
