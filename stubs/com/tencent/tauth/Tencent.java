package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the QQ SDK (not served): only the members this app calls.
 * QQ counts as installed when its package is on the device; a login starts QQ's sign-in screen
 * for a result (request code 11101), and the answer QQ returns in the result Intent (extras
 * openid, access_token, expires_in) is handed to the listener. The session (token, expiry,
 * openid) is kept as set.
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ACTION_LOGIN = QQ_PACKAGE + ".action.LOGIN";
    private static final int REQUEST_LOGIN = 11101;

    private final QQToken mToken = new QQToken();
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens QQ's sign-in screen; its answer comes back through onActivityResultData. */
    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("appid", mAppId).putExtra("scope", String.valueOf(params.get(Constants.KEY_SCOPE)));
        activity.startActivityForResult(intent, REQUEST_LOGIN);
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

    /** Hands QQ's sign-in answer to the listener: the session as JSON, or a cancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        JSONObject response = new JSONObject();
        try {
            for (String key : new String[]{"openid", "access_token", "expires_in"}) {
                if (data.hasExtra(key)) {
                    response.put(key, data.getStringExtra(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
        return true;
    }
}
