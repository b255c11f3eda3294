package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK (not served): only the members this app calls.
 * The login session: access token, its expiry and the openid.
 */
public class QQToken {

    private String mAccessToken;
    private long mExpiresAt;
    private String mOpenId;

    /** expiresIn: seconds from now */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
    }
}
