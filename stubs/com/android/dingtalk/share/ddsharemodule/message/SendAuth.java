package com.android.dingtalk.share.ddsharemodule.message;

/**
 * Stand-in for the DingTalk share SDK (not served): only the members this app calls.
 * The login authorisation request and its response (type 100, with the auth code).
 */
public class SendAuth {

    public static final int TYPE_SEND_AUTH = 100;

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        /** the DingTalk API level this request needs */
        public int getSupportVersion() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {

        public String code;

        @Override
        public int getType() {
            return TYPE_SEND_AUTH;
        }
    }
}
