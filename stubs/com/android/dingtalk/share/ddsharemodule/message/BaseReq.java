package com.android.dingtalk.share.ddsharemodule.message;

/**
 * Stand-in for the DingTalk share SDK (not served): only the members this app calls.
 * A request to DingTalk.
 */
public abstract class BaseReq {
}
