/*
 * Starts third-party login with WeChat, QQ or DingTalk when one of three icons is tapped, and
 * reports the chosen source to a listener. Callers take the shared instance, call init with the
 * activity (and optionally the layout holding the icons), and set the listener before any tap,
 * because onClick calls it without a null check. For WeChat and DingTalk this class only sends the
 * authorization request. For QQ, the hosting activity must pass its results to
 * onTencentActivityResult. The listener then stores the token and openid, fetches the QQ profile
 * and sends it to HttpHelper as a BindPhoneBean.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.BindPhoneBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the instance itself can be set on the three icon views.
 */
public class AuthorizedLoginHelper implements View.OnClickListener {

    private static final String TAG = "AuthorizedLoginHelper";

    /**
     * Set on the first getInstance call and kept afterwards, so the activity and SDK objects
     * stored below stay on this one object until init replaces the activity.
     */
    private static AuthorizedLoginHelper sAuthorizedLoginHelper;

    public static AuthorizedLoginHelper getInstance() {
        return AuthorizedLoginClass.getInstance();
    }

    /**
     * Set by init; every auth method below passes it to the SDKs, so init must run before any of
     * them.
     */
    private Activity mActivity;
    private IWXAPI mIWXAPI;
    private IDDShareApi mIDDShareApi;
    /**
     * Public so callers can reach the QQ session; each sendOqAuth call replaces it with a new
     * instance.
     */
    public Tencent mTencent;
    private OnAuthorizedLoginHelperListener mHelperListener;

    /**
     * The layout must contain all three ids, otherwise findViewById returns null and
     * setOnClickListener throws.
     */
    public void init(Activity activity, View authorizedLoginLayout) {
        authorizedLoginLayout.findViewById(R.id.iv_wechat).setOnClickListener(this);
        authorizedLoginLayout.findViewById(R.id.iv_qq).setOnClickListener(this);
        authorizedLoginLayout.findViewById(R.id.iv_dingtalk).setOnClickListener(this);
        init(activity);
    }

    /**
     * Use this form alone when the icons are wired elsewhere but the helper still needs the
     * activity for the SDK calls.
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each branch sends its SDK request and then passes the tag "wx", "qq" or "dd" to the
        // listener. The listener is called even when the request stopped early with a toast, for
        // example because the app is not installed.
        switch (v.getId()) {
            case R.id.iv_wechat:
                //微信授权
                sendWechatAuth(mActivity);
                mHelperListener.onAuthorizedLoginClick("wx");
                break;

            case R.id.iv_qq:
                //QQ授权
                sendOqAuth();
                mHelperListener.onAuthorizedLoginClick("qq");
                break;

            case R.id.iv_dingtalk:
                //钉钉授权
                sendDingtalkAuth(mActivity);
                mHelperListener.onAuthorizedLoginClick("dd");
                break;

            default:
                break;
        }
    }

    public void setHelperListener(OnAuthorizedLoginHelperListener authorizedLoginHelperListener) {
        mHelperListener = authorizedLoginHelperListener;
    }

    // --------------微信------------------
    public void sendWechatAuth(Context context) {
        // Writes the same preference flag as the DingTalk path, so either login path leaves it
        // false before the request goes out.
        SpUtil.setBoolean(context, "SP_FLAG_IS_SHARE_CLICK", false);
        mIWXAPI = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        if (mIWXAPI == null) {
            ToastUtils.showShort(" 微信登录失败，应用信息错误");
            return;
        }
        // When WeChat is missing, a toast is shown and nothing is sent; onClick still reports "wx"
        // afterwards.
        if (!mIWXAPI.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信，暂不支持微信第三方账号登录");
            return;
        }
        // Scope snsapi_userinfo asks for access to the user's profile. The state string is
        // returned with the WeChat response, so the receiving side can match it to this request.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        mIWXAPI.sendReq(req);
    }
    // --------------微信end------------------


    // --------------QQ------------------
    public void sendOqAuth() {
        // 第一个参数：应用的appid
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity, "com.tencent.sample.fileprovider");
        if (mTencent == null) {
            ToastUtils.showShort("QQ登录失败，应用信息错误");
            return;
        }
        if (!mTencent.isQQInstalled(mActivity)) {
            ToastUtils.showShort("未安装QQ，暂不支持QQ第三方账号登录");
            return;
        }
        // Adds the restore-landscape flag only when the activity is locked to sensor landscape, so
        // the QQ screen returns in the same orientation; scope "all" asks for every permission.
        HashMap<String, Object> map = new HashMap<>();
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            map.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        }
        //授权所有权限
        map.put(Constants.KEY_SCOPE, "all");
        // The result reaches mIUiListener only if the activity forwards onActivityResult to
        // onTencentActivityResult.
        mTencent.login(mActivity, mIUiListener, map);
    }

    /**
     * Shared by login and onTencentActivityResult. A null or empty response counts as failure; any
     * other response is cast to JSONObject and passed on for token parsing.
     */
    IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o == null) {
                ToastUtils.showShort("QQ登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) o;
            if (jsonResponse.length() == 0) {
                ToastUtils.showShort("QQ登录失败，无登录信息");
                return;
            }
            Log.e(TAG, "QQ登录成功");
            initOpenidAndToken(jsonResponse);
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort("QQ授权失败：" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort("QQ授权取消");
        }

        @Override
        public void onWarning(int i) {
            ToastUtils.showShort("QQ授权警告：" + i);
        }
    };

    /**
     * getString throws JSONException when a key is missing; the broad catch turns that into a
     * toast. The session is set only when all three values are non-empty, yet updateUserInfo runs
     * either way and its isSessionValid check decides.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
            updateUserInfo(openId);
        } catch (Exception e) {
            ToastUtils.showShort("QQ授权异常");
        }

    }

    /**
     * Works only after initOpenidAndToken has set a valid session; otherwise it shows a toast and
     * stops.
     */
    private void updateUserInfo(final String openId) {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new DefaultUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        JSONObject json = ((JSONObject) response);
                        Log.e(TAG, json.toString());
                        String userName = json.getString("nickname");
                        String gender = json.getString("gender");
                        // Converts QQ's gender text to a code: "女" gives "2", and anything else,
                        // including "男" or an empty value, gives "1".
                        if (!StringUtil.isEmpty(gender) && gender.equals("女")) {
                            gender = "2";
                        } else {
                            gender = "1";
                        }
                        String headUrl = json.getString("figureurl_qq");
                        BindPhoneBean bindPhoneBean = new BindPhoneBean(openId, userName, gender, headUrl);
                        // Sends openid, nickname, gender code and the figureurl_qq avatar to the
                        // server; onError and onCancel below are empty, so a failed profile fetch
                        // shows nothing.
                        HttpHelper.getInstance().sendAuthorizedLoginOfQqRequest(bindPhoneBean);
                    } catch (JSONException e) {
                        ToastUtils.showShort("QQ授权信息异常");
                    }

                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                }

            };
            // Built from the token and openid stored in initOpenidAndToken.
            UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
            info.getUserInfo(listener);

        } else {
            ToastUtils.showShort("QQ授权校验错误");
        }
    }

    // 此处需要在对应的activity中覆写
    public void onTencentActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with these two request codes go to the Tencent SDK, together with
        // mIUiListener; other codes are ignored, so the activity can forward every result
        // unfiltered.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
    }

    // ----------------QQ end----------------

    // ----------------钉钉------------------
    public void sendDingtalkAuth(Context context) {
        SpUtil.setBoolean(context, "SP_FLAG_IS_SHARE_CLICK", false);
        // Creates a new API on each call, like the WeChat path.
        mIDDShareApi = DDShareApiFactory.createDDShareApi(context, "YOUR_DINGTALK_APP_ID", true);
        if (mIDDShareApi == null) {
            ToastUtils.showShort("钉钉登录失败，应用信息错误");
            return;
        }
        if (!mIDDShareApi.isDDAppInstalled()) {
            ToastUtils.showShort("未安装钉钉，暂不支持钉钉第三方账号登录");
            return;
        }
        // 构造一个Req
        com.android.dingtalk.share.ddsharemodule.message.SendAuth.Req req = new com.android.dingtalk.share.ddsharemodule.message.SendAuth.Req();
        req.scope = "sns_login";

        // state 用于在返回时判断 具体数据内容仅限调用方使用
        req.state = "test";

        // Stops with a toast when the installed DingTalk supports an older API level than this
        // request needs.
        if (req.getSupportVersion() > mIDDShareApi.getDDSupportAPI()) {
            ToastUtils.showShort("钉钉版本过低，不支持登录授权");
            return;
        }
        // 调用api接口发送登录授权
        mIDDShareApi.sendReq(req);
    }
    // ----------------钉钉end------------------

    public interface OnAuthorizedLoginHelperListener {
        /**
         * source is one of "wx", "qq" or "dd", set in onClick.
         */
        void onAuthorizedLoginClick(String source);
    }

    /**
     * Creates the shared instance on the first call and returns the same one on every later call.
     */
    static class AuthorizedLoginClass {
        public static AuthorizedLoginHelper getInstance() {
            if (sAuthorizedLoginHelper == null) {
                sAuthorizedLoginHelper = new AuthorizedLoginHelper();
            }
            return sAuthorizedLoginHelper;
        }
    }
}
