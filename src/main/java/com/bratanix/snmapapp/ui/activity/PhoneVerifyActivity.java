/*
 * Verifies the signed-in user's identity before a phone number change, by SMS code, email code or
 * password, as picked by the int extra under KEY_UPDATE_PHONE_TYPE. onCreate binds the views, then
 * initData registers with EventBus, reads the type and lets setView shape the screen. Tapping
 * tv_code asks HttpHelper to send a code. The reply arrives later as an EventBusMessageBean, and
 * the part after "success_" is kept in mCode. tv_next either compares the input with mCode or runs
 * a password login, whose LoginEvent reply is handled in loginResultBack. Both successful paths
 * open PhoneVerifyCompleteActivity for a result, and an exit flag in that result closes this
 * screen as well.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.CountDownUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MD5Encoder;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：修改手机号前的身份验证activity
 */
public class PhoneVerifyActivity extends BaseActivity {

    /**
     * Request code used by startActivity below, so the calling activity can match this screen's
     * result in its own onActivityResult.
     */
    public static final int REQUEST_CODE_OF_PHONE_VERIFY = 8738;
    /**
     * Intent extra key that carries one of the UPDATE_PHONE_TYPE_ values. initData reads it back.
     */
    public static final String KEY_UPDATE_PHONE_TYPE = "KEY_UPDATE_PHONE_TYPE";
    /**
     * 根据短信做验证
     */
    public static final int UPDATE_PHONE_TYPE_OF_SMS = 0;
    /**
     * 根据密码做验证
     */
    public static final int UPDATE_PHONE_TYPE_OF_PASSWORD = 1;
    /**
     * 根据邮箱验证码做验证
     */
    public static final int UPDATE_PHONE_TYPE_OF_EMAIL = 2;

    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.tv_verify_tips)
    TextView mTvVerifyTips;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_next)
    TextView mTvNext;

    /**
     * 倒计时工具类
     */
    private CountDownUtil mCountDownUtil;
    /**
     * 在本页面存储验证码，验证验证码输入的正确性
     */
    private String mCode = "";
    /**
     * 电话号修改的类型
     * 参考 UPDATE_PHONE_TYPE_
     */
    private int mUpdatePhoneType;
    /**
     * 输入框内的类型是什么
     */
    private String mTypeTitle;

    /**
     * Launches for result rather than with a plain start, so that when exitFunction finishes this
     * screen with RESULT_OK the caller is told under REQUEST_CODE_OF_PHONE_VERIFY.
     */
    public static void startActivity(Activity activity, int updatePhoneType) {
        Intent intent = new Intent(activity, PhoneVerifyActivity.class);
        intent.putExtra(KEY_UPDATE_PHONE_TYPE, updatePhoneType);
        activity.startActivityForResult(intent, REQUEST_CODE_OF_PHONE_VERIFY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.update_phone), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_clean, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        InputUtil.commonInputSetting(this, mEtCode);
    }

    /**
     * 初始化data
     */
    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        // A missing extra falls back to SMS verification.
        mUpdatePhoneType = intent.getIntExtra(KEY_UPDATE_PHONE_TYPE, UPDATE_PHONE_TYPE_OF_SMS);
        setView(mUpdatePhoneType);

        // The countdown drives mTvCode. The listener only restyles the button: primary background
        // and white text while usable, gray background and dark gray text while counting down.
        mCountDownUtil = new CountDownUtil(mTvCode);
        mCountDownUtil.setOnCountDownUsableListener(new CountDownUtil.OnCountDownUsableListener() {
            @Override
            public void onCountDownUsableChange(boolean isUsable) {
                if (isUsable) {
                    mTvCode.setBackgroundResource(R.drawable.bg_round_corner_primary);
                    mTvCode.setTextColor(getColor(android.R.color.white));
                } else {
                    mTvCode.setBackgroundResource(R.drawable.bg_round_corner_gray);
                    mTvCode.setTextColor(getColor(R.color.trace_dark_gray));
                }
            }
        });
    }

    /**
     * 根据传递进来的更新类型控制view的展示
     *
     * @param updatePhoneType 更新类型
     */
    private void setView(int updatePhoneType) {
        // SMS mode shows the stored phone in masked form. The switch below replaces it with the
        // plain user name for password mode and the stored email for email mode.
        String content = PhoneUtil.maskPhoneNumber(SpUtil.getUserPhone());
        mTypeTitle = "短信验证码";
        String submitText = getString(R.string.next_step);
        int codeVisibility = View.VISIBLE;
        // Codes are typed on a numeric keyboard. Password mode switches to plain text input.
        int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL;
        switch (updatePhoneType) {
            case UPDATE_PHONE_TYPE_OF_PASSWORD:
                // 此时的code实际上是密码
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL;
                mTypeTitle = "密码";
                content = SpUtil.getUserName();
                // Password mode has nothing to send, so the send-code button is removed from the
                // layout.
                codeVisibility = View.GONE;
                submitText = getString(R.string.submit);
                break;
            case UPDATE_PHONE_TYPE_OF_EMAIL:
                mTypeTitle = "邮箱验证码";
                content = SpUtil.getUserEmail();
                submitText = getString(R.string.submit);
                break;
            default:
                break;
        }
        // The tip reads as "enter the <title> of <content>", and the "received" word is added only
        // for the two code modes. So SMS mode names the masked phone, and password mode names the
        // user name with no "received".
        String tips = "请输入" + content + (updatePhoneType != UPDATE_PHONE_TYPE_OF_PASSWORD ? "收到" : "") + "的" + mTypeTitle;
        mTvVerifyTips.setText(tips);
        // 输入框模式
        mEtCode.setInputType(inputType);
        // 输入框提示
        mEtCode.setHint(String.format("请输入%s", mTypeTitle));
        // 是否展示倒计时按钮
        mTvCode.setVisibility(codeVisibility);
        // 下一步的文本
        mTvNext.setText(submitText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered guard matches the one in initData, so unregister is only called when
        // registration happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.iv_toolbar_right, R.id.tv_code, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_right:
                // The toolbar clean button leaves the whole phone-change flow. exitFunction
                // finishes this screen with RESULT_OK and the exit flag.
                PhoneVerifyCompleteActivity.exitFunction(this);
                break;
            case R.id.tv_code:
                // Taps that MultiClickUtil.isFastMultiClick(3000) reports as a fast repeat are
                // ignored, so one tap sends at most one request.
                if (!MultiClickUtil.isFastMultiClick(3000)) {
                    mTvLoading.setText(getString(R.string.sending));
                    mLlLoading.setVisibility(View.VISIBLE);
                    // Only the email and SMS modes send a request. The replies come back through
                    // getEventBusMessage, which hides the loading overlay again.
                    switch (mUpdatePhoneType) {
                        case UPDATE_PHONE_TYPE_OF_EMAIL:
                            HttpHelper.getInstance().verifyEmailRequest(SpUtil.getUserEmail());
                            break;
                        case UPDATE_PHONE_TYPE_OF_SMS:
                            // Passes "1" as the second argument, while the new-number screen
                            // passes "2" for its own request.
                            HttpHelper.getInstance().verifyPhoneRequest(SpUtil.getUserPhone(), "1");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.tv_next:
                String codeStr = mEtCode.getText().toString();
                // An empty input shows a prompt built from mTypeTitle and stops, so nothing is
                // sent or compared.
                if (StringUtil.checkIsEmpty(this, codeStr, "请输入" + mTypeTitle)) {
                    return;
                }
                switch (mUpdatePhoneType) {
                    case UPDATE_PHONE_TYPE_OF_PASSWORD:
                        // 根据密码登录的方式登录一遍
                        mTvLoading.setText(getString(R.string.verifying));
                        mLlLoading.setVisibility(View.VISIBLE);
                        // The password is MD5-encoded before a full login is attempted with the
                        // stored user name. The outcome arrives as a LoginEvent in
                        // loginResultBack.
                        HttpHelper.getInstance().passwordLoginRequest(SpUtil.getUserName(), MD5Encoder.encode(codeStr));
                        break;
                    case UPDATE_PHONE_TYPE_OF_EMAIL:
                    case UPDATE_PHONE_TYPE_OF_SMS:
                        // 根据验证码登入
                        if (verifyCode(codeStr)) {
                            // Uses the complete screen's request code so onActivityResult can
                            // recognise its exit flag.
                            startActivityForResult(new Intent(this, PhoneVerifyCompleteActivity.class),
                                    PhoneVerifyCompleteActivity.REQUEST_CODE_OF_PHONE_VERIFY_COMPLETE);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证本地存储的验证码和输入框内的验证码是否一致
     *
     * @param targetCode 目标验证码
     * @return 是否一致
     */
    @SuppressWarnings("all")
    private boolean verifyCode(String targetCode) {
        // mCode is still "" until a send-code reply with "success_" has arrived, so submitting
        // before that is rejected here.
        if (StringUtil.isEmpty(mCode)) {
            ToastUtils.showShort("验证码获取异常");
            return false;
        }
        // The comparison is exact and case-sensitive: a trailing space in the input counts as a
        // wrong code.
        if (!targetCode.equals(mCode)) {
            ToastUtils.showShort("验证码错误");
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread and dispatches on the message flag string. Flags that are not listed
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        Object messageObject = messageBean.getMessageObject();
        switch (messageBean.getFlag()) {
            case "EVENT_BUS_VERIFY_PHONE_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                if (messageObject instanceof String) {
                    String successCode = (String) messageObject;
                    // The text is read as a prefix plus code: for "success_123456", substring(8)
                    // skips the 8 characters of "success_" and stores "123456".
                    if (successCode.contains("success_")) {
                        ToastUtils.showShort("验证码发送成功！");
                        // 验证码发送成功，开始启动倒计时
                        mCountDownUtil.start();
                        // 根据固定格式提取出验证码，存储在mCode字段中，便于对电话手机的验证码进行校验验证
                        mCode = successCode.substring(8);
                    } else {
                        ToastUtils.showShort(successCode);
                        // Any other string is shown as an error and the countdown is reset so the
                        // user can ask again.
                        mCountDownUtil.reset();
                    }
                } else {
                    mCountDownUtil.reset();
                }
                break;
            // The email reply stores the code the same way as the SMS reply and shows the same
            // toast. Only the SMS branch touches the countdown.
            case "EVENT_BUS_VERIFY_EMAIL_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                if (messageObject instanceof String) {
                    String successCode = (String) messageObject;
                    if (successCode.contains("success_")) {
                        ToastUtils.showShort("验证码发送成功！");
                        // 根据固定格式提取出验证码，存储在mCode字段中，便于对邮箱的验证码进行校验验证
                        mCode = successCode.substring(8);
                    } else {
                        ToastUtils.showShort(successCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 登录结果回调，在此仅仅展示结果的验证情况
     *
     * @param event 登录结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResultBack(LoginEvent event) {
        // Status 0 means the password was rejected and 1 means it was accepted. Any other status
        // only hides the overlay.
        mLlLoading.setVisibility(View.GONE);
        // 这里处理的事根据密码登录的验证关系，该变量的作用是去校验当前登录的用户名下当前密码的正确性
        if (event.status == 0) {
            ToastUtils.showShort("验证失败");
        } else if (event.status == 1) {
            ToastUtils.showShort("验证成功");
            startActivityForResult(new Intent(this, PhoneVerifyCompleteActivity.class),
                    PhoneVerifyCompleteActivity.REQUEST_CODE_OF_PHONE_VERIFY_COMPLETE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result must be RESULT_OK, carry data and come from the complete screen. Only then is
        // the exit flag read, and if it is set this screen closes too, which passes the exit on to
        // its own caller.
        if (resultCode == RESULT_OK && data != null &&
                requestCode == PhoneVerifyCompleteActivity.REQUEST_CODE_OF_PHONE_VERIFY_COMPLETE) {
            boolean isExitFunction = data.getBooleanExtra("KEY_IS_EXIT_FUNCTION", false);
            if (isExitFunction) {
                PhoneVerifyCompleteActivity.exitFunction(this);
            }
        }
    }
}
