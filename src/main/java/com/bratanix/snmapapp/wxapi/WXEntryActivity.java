/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the launching Intent to
 * IWXAPI.handleIntent, which reports the result through onResp. onResp reads a stored share-click
 * flag to tell an authorization-login result from a share result. It then sends the auth code to
 * the server for login, reports the share to the server, or shows a toast, and closes the
 * Activity.
 */
package com.bratanix.snmapapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.LoginUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest launch before the intent goes to the
        // SDK.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 未点击分享时为授权登录回调，否则为分享回调
        if (!SpUtil.getBoolean(this, "SP_FLAG_IS_SHARE_CLICK", true)) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showShort("微信授权被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showShort("微信授权取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:

                    //用户同意
                    String code = ((SendAuth.Resp) baseResp).code;
                    HttpHelper.getInstance().sendAuthorizedLoginRequest(code, "wx");

                    break;
                default:
                    ToastUtils.showShort("微信授权返回");
                    break;
            }
        } else {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showShort("微信授权取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // A successful share is reported to the server only for a logged-in user;
                    // otherwise only a toast is shown.
                    if (LoginUtil.checkIsLogin(this)) {
                        HttpHelper.getInstance().userShareRequest();
                    } else {
                        ToastUtils.showShort("微信分享成功");
                    }
                    break;
                default:
                    ToastUtils.showShort("微信分享失败"+baseResp.errStr);
                    break;
            }
        }
        finish();
    }
}
