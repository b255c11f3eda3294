package com.android.dingtalk.share.ddsharemodule.message;

/**
 * Stand-in for the DingTalk share SDK (not served): only the members this app calls.
 * A response from DingTalk: error code (0 done, -2 cancelled) and message; getType() says
 * which request it answers.
 */
public abstract class BaseResp {

    public int mErrCode;
    public String mErrStr;

    public abstract int getType();
}
