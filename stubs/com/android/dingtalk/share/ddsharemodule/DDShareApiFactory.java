package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

/**
 * Stand-in for the DingTalk share SDK (not served): only the members this app calls.
 * Creates an IDDShareApi that finds DingTalk by its package on the device, starts it with a
 * request (extras dd_req_type, dd_scope, dd_state, dd_app_id, dd_caller) and reads the answer
 * DingTalk sends back (extras dd_resp_type, dd_err_code, dd_err_str, dd_auth_code).
 */
public class DDShareApiFactory {

    private static final String DD_PACKAGE = "com.alibaba.android.rimet";
    private static final String ACTION_REQUEST = DD_PACKAGE + ".action.SDK_REQUEST";
    /** the API level an installed DingTalk offers: enough for the auth request */
    private static final int SUPPORT_API = 1;

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getDDSupportAPI() {
                return isDDAppInstalled() ? SUPPORT_API : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                context.startActivity(new Intent(ACTION_REQUEST).setPackage(DD_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("dd_req_type", SendAuth.TYPE_SEND_AUTH).putExtra("dd_scope", auth.scope)
                        .putExtra("dd_state", auth.state).putExtra("dd_app_id", appId)
                        .putExtra("dd_caller", context.getPackageName()));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("dd_resp_type")) {
                    return false;
                }
                int type = intent.getIntExtra("dd_resp_type", 0);
                BaseResp resp;
                if (type == SendAuth.TYPE_SEND_AUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("dd_auth_code");
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.mErrCode = intent.getIntExtra("dd_err_code", 0);
                resp.mErrStr = intent.getStringExtra("dd_err_str");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
