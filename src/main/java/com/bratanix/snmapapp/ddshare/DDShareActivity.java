/*
 * Receives DingTalk callbacks. onCreate builds the share API and hands it the launching intent,
 * and the API then calls onReq or onResp on this activity. onResp tells an authorization result
 * from a share result. It forwards a successful login code or a successful share to HttpHelper,
 * shows a toast otherwise, and then closes the activity.
 */
package com.bratanix.snmapapp.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.LoginUtil;

/*
 * 处理钉钉授权和分享的回调结果
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {


    private static final String TAG = "DDShareActivity";

    private IDDShareApi mIDDShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            mIDDShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DD_APP_ID", false);//创建钉钉的分享对象
            // handleIntent parses the intent that launched this activity and calls back onReq or
            // onResp here; any exception while creating the API or handling the intent is only
            // printed.
            mIDDShareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "onReq==========>");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errorCode = baseResp.mErrCode;
        Log.e(TAG, "errorCode==========>" + errorCode);
        Log.e(TAG, "errMsg==========>" + baseResp.mErrStr);
        // Only a response of type 100 that is also a SendAuth.Resp counts as an authorization
        // result; every other response falls to the share branch below.
        if (baseResp.getType() == 100 && baseResp instanceof SendAuth.Resp) {//授权结果
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
            switch (errorCode) {
                case 0://授权成功
                    // The authorization code goes to the server with the provider tag "dd".
                    HttpHelper.getInstance().sendAuthorizedLoginRequest(sendAuthResp.code, "dd");
                    break;
                case -2://授权取消
                    ToastUtils.showShort("钉钉授权取消");
                    break;
                default://授权失败
                    ToastUtils.showShort("钉钉授权异常" + baseResp.mErrStr);
                    break;
            }
            // finish runs after every error code in both branches, so the activity closes after
            // each response.
            finish();
        } else {
            switch (errorCode) {
                case 0://分享成功后回调
                    // A successful share is reported to the server only for a logged-in user; a
                    // user who is not logged in only sees a toast.
                    if (LoginUtil.checkIsLogin(DDShareActivity.this)) {//已经登录
                        HttpHelper.getInstance().userShareRequest();
                    } else {//未登录
                        ToastUtils.showShort("钉钉分享成功");
                    }
                    break;
                case -2://分享取消
                    ToastUtils.showShort("钉钉分享取消");
                    break;
                default://分享失败
                    ToastUtils.showShort("钉钉分享失败" + baseResp.mErrStr);
                    break;
            }
            finish();
        }
    }
}
