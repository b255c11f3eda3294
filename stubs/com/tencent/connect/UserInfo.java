package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK (not served): only the members this app calls.
 * A plain stand-in of QQ's profile service: the signed-in account's profile (nickname, gender,
 * figureurl_qq) is made from the token's openid; QQ's servers are not reached, so it has no
 * picture.
 */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        String openId = mToken.getOpenId();
        try {
            listener.onComplete(new JSONObject()
                    .put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)))
                    .put("gender", "男")
                    .put("figureurl_qq", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
