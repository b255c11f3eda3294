package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

/**
 * Stand-in for the DingTalk share SDK (not served): only the members this app calls.
 * The link to the DingTalk app.
 */
public interface IDDShareApi {

    boolean isDDAppInstalled();

    /** the API level of the installed DingTalk (0: none) */
    int getDDSupportAPI();

    boolean sendReq(BaseReq req);

    /** Passes a result DingTalk sent with the intent to the handler. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
