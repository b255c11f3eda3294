/*
 * Binds a phone number for a third-party login. The login type and a BindPhoneBean arrive as
 * intent extras; sendCode asks HttpHelper for an SMS code of type 2, and bindPhone writes the
 * phone and code into the bean and sends it. Both show a loading overlay, and results return as
 * LoginEvent posts on EventBus handled in loginResultBack. The activity is registered with
 * EventBus in initData and unregistered in onDestroy.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.BindPhoneBean;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.CountDownUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity {

    public static final String KEY_OAUTH_TYPE = "KEY_OAUTH_TYPE";
    public static final String KEY_BIND_PHONE_BEAN = "KEY_BIND_PHONE_BEAN";
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_phone)
    ImageView mIvPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.tv_code)
    TextView mTvCode;

    private CountDownUtil mCountDownUtil;

    // 第三方登录类型
    private String mOauthType;
    private BindPhoneBean mBindPhoneBean;


    /**
     * The bean is read back with getSerializableExtra, so it must travel as a Serializable extra.
     */
    public static void startActivity(Context context, String oauthType, BindPhoneBean bindPhoneBean) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_OAUTH_TYPE, oauthType);
        intent.putExtra(KEY_BIND_PHONE_BEAN, bindPhoneBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Binding has to happen before initView, which configures the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 初始化标题
        ToolbarUtil.setRegisterToolbar(this, getString(R.string.bind_phone));

        // 账号和验证码输入框初始化
        InputUtil.commonInputSetting(this, mEtPhone, mIvPhone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH);
        InputUtil.commonInputSetting(this, mEtCode);

        // 提示文字前5个字符高亮
        SpannableStringBuilder textSpan = new SpannableStringBuilder(getString(R.string.bind_tips));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.text_orange_color));
        // The span covers characters 0 to 5, so bind_tips must be at least five characters long or
        // setSpan throws.
        textSpan.setSpan(colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvTips.setText(textSpan);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mOauthType = getIntent().getStringExtra(KEY_OAUTH_TYPE);
        // Null when no bean was passed; bindPhone writes into it without a null check.
        mBindPhoneBean = (BindPhoneBean) getIntent().getSerializableExtra(KEY_BIND_PHONE_BEAN);

        // 验证码重新获取计时器初始化
        mCountDownUtil = new CountDownUtil(mTvCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.tv_code)
    void sendCode() {
        String phoneText = mEtPhone.getText().toString();
        // Taps within 3000 ms of the previous accepted one are ignored. checkStringMinLength
        // returning true means the number is too short and stops the request.
        if (MultiClickUtil.isFastMultiClick(3 * 1000)) return;
        if (StringUtil.checkStringMinLength(this, phoneText, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone)) {
            return;
        }
        // The overlay is hidden only in loginResultBack, so it stays up until a LoginEvent
        // arrives.
        mTvLoading.setText(getString(R.string.sending));
        mLlLoading.setVisibility(View.VISIBLE);
        // 2：绑定手机号的验证码类型
        HttpHelper.getInstance().sendCodeRequest(phoneText, 2);
    }

    @OnClick(R.id.tv_bind)
    void bindPhone() {
        String phoneText = mEtPhone.getText().toString();
        String codeText = mEtCode.getText().toString();
        // Unlike sendCode, binding has no repeated-tap guard.
        if (StringUtil.checkStringMinLength(this, phoneText, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone)) {
            return;
        }
        if (StringUtil.checkIsEmpty(this, codeText, R.string.code_tips)) {
            return;
        }
        mTvLoading.setText(getString(R.string.uploading));
        mLlLoading.setVisibility(View.VISIBLE);
        // The entered phone and SMS code go into the bean passed from the intent before it is sent.
        mBindPhoneBean.phone = phoneText;
        mBindPhoneBean.code = codeText;
        HttpHelper.getInstance().bindPhoneRequest(mOauthType, mBindPhoneBean);
    }

    /**
     * 事件界面回调
     */
    @Subscribe
    public void loginResultBack(LoginEvent loginEvent) {
        // Subscribers without a thread mode run on the posting thread, so view and toast work is
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLlLoading.setVisibility(View.GONE);
                // Statuses 2 and 3 both show the message; 2 resets the resend countdown and 3
                // starts it. Any other status only hides the overlay.
                if (loginEvent.status == 2) {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.reset();
                } else if (loginEvent.status == 3) {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.start();
                } else if (loginEvent.status == 0) {
                    ToastUtils.showShort(loginEvent.message);
                    // Passing null as the event, after showing the message, is how status 0
                    // updates the stored user info.
                    LoginEvent.updateUserInfo(BindPhoneActivity.this, null);
                } else if (loginEvent.status == 1) {
                    LoginEvent.updateUserInfo(BindPhoneActivity.this, loginEvent);
                    // These preference flags mark the user as logged in and not entered from the
                    // splash screen before the screen closes.
                    SpUtil.setBoolean(BindPhoneActivity.this, "SP_FLAG_IS_LOGIN", true);
                    SpUtil.setBoolean(BindPhoneActivity.this, "SP_FLAG_IS_ENTER_FROM_SPLASH", false);
                    finish();
                }
            }
        });
    }
}
