/*
 * Lets a user reset a password with a phone number, a verification code and a new password entered
 * twice. Taps on the code button and the save button validate the inputs, show a loading overlay
 * and fire requests through HttpHelper. Results come back later as EventBus events, which hide the
 * overlay and either drive the code-button countdown or close the screen. The activity registers
 * with the default EventBus in initData and unregisters in onDestroy, so both subscriber methods
 * receive events only between those two calls.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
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
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.CountDownUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码界面
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Current visibility state of each password field; each eye tap passes the old value to
     * InputUtil.openOrCloseEye and stores the value it returns.
     */
    private Boolean mIsUserPasswordEyeOpen = false;
    private Boolean mIsConfirmPasswordEyeOpen = false;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_new_password)
    EditText mEtNewPassword;
    @BindView(R.id.iv_new_password_eye)
    ImageView mIvNewPasswordEye;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @BindView(R.id.iv_confirm_password_eye)
    ImageView mIvConfirmPasswordEye;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_phone)
    ImageView mIvPhone;

    /**
     * Drives the countdown shown on the code button; created in initData and started or reset by
     * loginResultBack.
     */
    private CountDownUtil mCountDownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come after setContentView and before initView and initData,
        // because both read the bound fields, which would still be null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * 初始化页面相关设置
     */
    private void initView() {
        ToolbarUtil.setRegisterToolbar(this, getString(R.string.forget_password));
        // The phone field gets the same constant as its input length that sendCode and
        // forgetPassword use as the minimum length.
        InputUtil.commonInputSetting(this, mEtPhone, mIvPhone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH);
        InputUtil.commonInputSetting(this, mEtCode);
        InputUtil.commonInputSetting(this, mEtNewPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MAX_LENGTH);
        InputUtil.commonInputSetting(this, mEtConfirmPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MAX_LENGTH);
    }

    /**
     * 初始化页面数据
     */
    private void initData() {

        // Registers only when not yet registered, because the default EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCountDownUtil = new CountDownUtil(mTvCode);
    }

    // 眼睛点击
    @OnClick({R.id.iv_new_password_eye, R.id.iv_confirm_password_eye})
    void eyeClick(View view) {
        // Both eye icons share this handler, which picks the field and icon pair by the tapped
        // view's id.
        switch (view.getId()) {
            case R.id.iv_new_password_eye:
                mIsUserPasswordEyeOpen = InputUtil.openOrCloseEye(mEtNewPassword, mIvNewPasswordEye, mIsUserPasswordEyeOpen);
                break;
            case R.id.iv_confirm_password_eye:
                mIsConfirmPasswordEyeOpen = InputUtil.openOrCloseEye(mEtConfirmPassword, mIvConfirmPasswordEye, mIsConfirmPasswordEyeOpen);
                break;
        }
    }

    // 发送验证码
    @OnClick(R.id.tv_code)
    void sendCode() {
        String userId = mEtPhone.getText().toString();
        // Nothing happens while isFastMultiClick(3000) returns true, so repeated taps within that
        // window send no further request; the phone check runs only on a tap that gets past it.
        if (!MultiClickUtil.isFastMultiClick(3000)) {
            // A true result ends the tap before the overlay is shown or any request is made.
            if (StringUtil.checkStringMinLength(ForgetPasswordActivity.this, userId, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone))
                return;
            mTvLoading.setText(getString(R.string.sending));
            mLlLoading.setVisibility(View.VISIBLE);
            HttpHelper.getInstance().sendCodeRequest(userId,0);     // 发送验证码接口
        }
    }

    /**
     * 验证码发送结果回调
     *
     * @param loginEvent 发送结果
     */
    @Subscribe
    public void loginResultBack(LoginEvent loginEvent) {
        // @Subscribe without a thread mode delivers on the posting thread, so the view and toast
        // work is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is hidden for every status; only status 2 and status 3 also show the
                // event's message, with 2 resetting the countdown and 3 starting it.
                mLlLoading.setVisibility(View.GONE);
                if (loginEvent.status == 2)
                {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.reset();
                } else if (loginEvent.status == 3)
                {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.start();
                }
            }
        });
    }

    // 完成
    @OnClick(R.id.tv_save)
    void forgetPassword() {
        String userId = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        String newPassword = mEtNewPassword.getText().toString();
        String confirmPassword = mEtConfirmPassword.getText().toString();

        // Checks run in a fixed order and the first failure ends the method, so each tap reports
        // at most one problem: phone length, non-empty code, minimum length of each password, then
        // equality.
        if (StringUtil.checkStringMinLength(ForgetPasswordActivity.this, userId, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone)) {
            return;
        }
        if (StringUtil.checkIsEmpty(ForgetPasswordActivity.this, code, R.string.code_tips)) {
            return;
        }
        if (StringUtil.checkStringMinLength(ForgetPasswordActivity.this, newPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MIN_LENGTH, R.string.new_password)) {
            return;
        }
        if (StringUtil.checkStringMinLength(ForgetPasswordActivity.this, confirmPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MIN_LENGTH, R.string.confirm_password)) {
            return;
        }
        // Example: new password abc12345 with confirmation abc12346 passes both length checks but
        // fails here, so the mismatch toast is shown and no request is sent.
        if (!(confirmPassword.equals(newPassword))) {
            ToastUtils.showShort(getString(R.string.password_different2));
            return;
        }

        mTvLoading.setText(getString(R.string.uploading));
        mLlLoading.setVisibility(View.VISIBLE);
        HttpHelper.getInstance().forgetPasswordRequest(userId, code, newPassword); // 忘记密码接口

    }

    /**
     * MAIN thread mode delivers on the UI thread, so unlike loginResultBack this method needs no
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        // Only the forget-password completion flag is handled; events with other flags are
        // ignored.
        switch (eventBusMessageBean.getFlag()) {
            case "EVENT_BUS_FORGET_PASSWORD_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                // A Boolean payload counts as success and closes the screen; showResponseToast
                // below still receives every payload for this flag, whatever its type.
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("密码修改成功");
                    finish();
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded like registration, so unregister is called only when the bus actually holds this
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
