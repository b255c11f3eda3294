/*
 * Runs phone-number registration: the user requests a verification code, fills in a name and two
 * password fields, accepts the terms and submits. Requests go through HttpHelper, and each outcome
 * comes back as a LoginEvent on EventBus, which this activity subscribes to from initData until
 * onDestroy. The event handler hides the loading overlay and then, depending on the status, shows
 * the message, resets or starts the code countdown, or stores the login state and closes the
 * screen. Input setup and the length and emptiness checks live in InputUtil and StringUtil, while
 * this class decides the order of the checks and what is sent.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.CountDownUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MD5Encoder;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_phone)
    ImageView mIvPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.iv_user_name)
    ImageView mIvUserName;
    @BindView(R.id.et_user_password)
    EditText mEtUserPassword;
    @BindView(R.id.iv_user_password_eye)
    ImageView mIvUserPasswordEye;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @BindView(R.id.iv_confirm_password_eye)
    ImageView mIvConfirmPasswordEye;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.rb_agree)
    RadioButton mRbAgree;

    public static int REQUEST_CODE_OF_REGISTER = 1;

    /**
     * Current visibility state of each password field. It is passed into InputUtil.openOrCloseEye
     * and replaced with that method's return value on every eye tap.
     */
    private Boolean mIsUserPasswordEyeOpen = false;
    private Boolean mIsConfirmPasswordEyeOpen = false;
    /**
     * Terms acceptance. Only a tap on the agreement row toggles it, and register refuses to
     * proceed while it is false.
     */
    private Boolean mIsAgreeUseAgreement = false;
    /**
     * Created in initData around the code label, after binding, so that the event handler can
     * start or reset the countdown shown on that label.
     */
    private CountDownUtil mCountDownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setRegisterToolbar(this, getString(R.string.user_register));

        InputUtil.commonInputSetting(this, mEtPhone, mIvPhone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH);
        InputUtil.commonInputSetting(this, mEtCode);
        InputUtil.commonInputSetting(this, mEtUserName, mIvUserName);
        InputUtil.commonInputSetting(this, mEtUserPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MAX_LENGTH);
        InputUtil.commonInputSetting(this, mEtConfirmPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MAX_LENGTH);

    }

    private void initData() {
        // Checking first avoids registering the same instance twice if this code runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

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
        String phone = mEtPhone.getText().toString();

        // Taps that MultiClickUtil counts as fast repeats within the 3000 threshold are ignored
        // entirely, so no request is sent and no overlay appears.
        if (!MultiClickUtil.isFastMultiClick(3000)) {
            // A true result means the phone number is shorter than the required length, and it
            // stops the request before the overlay is shown.
            if (StringUtil.checkStringMinLength(this, phone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone)) {
                return;
            }

            mTvLoading.setText(getString(R.string.sending));
            mLlLoading.setVisibility(View.VISIBLE);
            // The overlay stays visible until a LoginEvent arrives and registerResultBack hides
            // it.
            HttpHelper.getInstance().sendCodeRequest(phone, 1);
        }
    }

    @OnClick({R.id.iv_user_password_eye, R.id.iv_confirm_password_eye})
    void eyeClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_password_eye:
                // The returned flag becomes the new state, so two taps return the field to its
                // original visibility.
                mIsUserPasswordEyeOpen = InputUtil.openOrCloseEye(mEtUserPassword, mIvUserPasswordEye, mIsUserPasswordEyeOpen);
                break;
            case R.id.iv_confirm_password_eye:
                mIsConfirmPasswordEyeOpen = InputUtil.openOrCloseEye(mEtConfirmPassword, mIvConfirmPasswordEye, mIsConfirmPasswordEyeOpen);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_use_agreement)
    void goPdfViewer() {
        // The terms document is loaded from the server's base URL, so showing it needs network
        // access.
        PdfViewerActivity.startActivity(this, getString(R.string.use_agreement), HttpHelper.BASE_URL + "js/terms.pdf");
    }

    @OnClick(R.id.ll_is_agree_use_agreement)
    void setIsAgreeUseAgreement() {
        mIsAgreeUseAgreement = !mIsAgreeUseAgreement;
        mRbAgree.setChecked(mIsAgreeUseAgreement);
    }

    @OnClick(R.id.tv_register)
    void register() {
        // Without acceptance, only a toast is shown and no field is validated.
        if (mIsAgreeUseAgreement) {
            String phone = mEtPhone.getText().toString();
            String code = mEtCode.getText().toString();
            String userName = mEtUserName.getText().toString();
            String password = mEtUserPassword.getText().toString();
            String confirmPassword = mEtConfirmPassword.getText().toString();

            // The checks run in field order and stop at the first failure, so only one problem is
            // reported per tap. The passwords are compared only after both meet the minimum
            // length.
            if (StringUtil.checkStringMinLength(RegisterActivity.this, phone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone)) {
                return;
            }
            if (StringUtil.checkIsEmpty(RegisterActivity.this, code, R.string.code_tips)) {
                return;
            }
            if (StringUtil.checkIsEmpty(RegisterActivity.this, userName, R.string.user_name_tips)) {
                return;
            }
            if (StringUtil.checkStringMinLength(RegisterActivity.this, password, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MIN_LENGTH, R.string.password)) {
                return;
            }
            if (StringUtil.checkStringMinLength(RegisterActivity.this, confirmPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MIN_LENGTH, R.string.confirm_password)) {
                return;
            }
            if (!confirmPassword.equals(password)) {
                ToastUtils.showShort(getString(R.string.password_different));
                return;
            }

            mTvLoading.setText(getString(R.string.logging));
            mLlLoading.setVisibility(View.VISIBLE);
            // The phone number is saved before the request is sent, so it stays stored even if
            // registration then fails.
            SpUtil.setString(RegisterActivity.this, "SP_FLAG_USER_PHONE", phone);
            // Only the MD5Encoder digest of the password is sent. The confirmation copy is used
            // just for the equality check.
            HttpHelper.getInstance().registerRequest(phone, code, userName, MD5Encoder.encode(password));
        } else {
            ToastUtils.showShort(getString(R.string.register_tips));
        }
    }

    /**
     * With the default thread mode, this runs on whichever thread posted the event. The body is
     * therefore posted to the UI thread before it touches any views.
     */
    @Subscribe
    public void registerResultBack(final LoginEvent loginEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is hidden for every status, including statuses not handled below.
                mLlLoading.setVisibility(View.GONE);
                // Status 2 resets the countdown and status 3 starts it, in both cases after
                // showing the server's message.
                if (loginEvent.status == 2) {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.reset();
                } else if (loginEvent.status == 3) {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.start();
                } else if (loginEvent.status == 6) {
                    ToastUtils.showShort(loginEvent.message);
                } else if (loginEvent.status == 7) {
                    // On status 7, the user data from the event is stored, the login flag is set
                    // and the splash flag is cleared before the screen closes.
                    LoginEvent.updateUserInfo(RegisterActivity.this, loginEvent);

                    SpUtil.setBoolean(RegisterActivity.this, "SP_FLAG_IS_LOGIN", true);
                    SpUtil.setBoolean(RegisterActivity.this, "SP_FLAG_IS_ENTER_FROM_SPLASH", false);
                    finish();
                }
            }
        });
    }
}
