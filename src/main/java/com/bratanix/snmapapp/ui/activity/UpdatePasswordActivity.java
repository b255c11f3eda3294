/*
 * Lets the user change their password. Three fields are validated in order and a request is handed
 * to HttpHelper; the outcome comes back later as an EventBus message, not as a return value.
 * onCreate binds the views, sets up the inputs and then registers for events, and onDestroy
 * unregisters. The loading panel is shown when the request is sent and hidden when the completion
 * message arrives, so both sides share that view's visibility as state. Two eye flags remember
 * whether the new and confirm fields currently show their text.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Intent;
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
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdatePasswordActivity extends BaseActivity {
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;

    @BindView(R.id.et_old_password)
    EditText mEtOldPassword;
    @BindView(R.id.iv_old_password)
    ImageView mIvOldPassword;
    @BindView(R.id.et_new_password)
    EditText mEtNewPassword;
    @BindView(R.id.iv_new_password_eye)
    ImageView mIvNewPasswordEye;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @BindView(R.id.iv_confirm_password_eye)
    ImageView mIvConfirmPasswordEye;

    /**
     * Snapshots of the three fields, taken fresh on each save click.
     */
    private String mOldPassword;
    private String mNewPassword;
    private String mConfirmPassword;
    /**
     * Boxed flags that start false. Each is replaced by the value InputUtil.openOrCloseEye
     * returns, so the current state lives here and not in the view.
     */
    private Boolean mIsUserPasswordEyeOpen = false;
    private Boolean mIsConfirmPasswordEyeOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setRegisterToolbar(this, getString(R.string.update_password));
        // The shared loading layout's label is changed so the panel reads as an upload while the
        // request runs.
        TextView tv_loading = findViewById(R.id.tv_loading);
        tv_loading.setText(getString(R.string.uploading));

        // The old-password field gets the overload that takes its icon view, while the other two
        // fields get a maximum length instead.
        InputUtil.commonInputSetting(this, mEtOldPassword, mIvOldPassword);
        InputUtil.commonInputSetting(this, mEtNewPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MAX_LENGTH);
        InputUtil.commonInputSetting(this, mEtConfirmPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MAX_LENGTH);
    }

    private void initData() {
        // The check keeps the subscriber from being registered a second time if this runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding and delivering to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.tv_forget_password)
    void goForgetPassword() {
        // finish is called before the next screen starts, so going back from the forgot-password
        // screen does not return here.
        finish();
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    @OnClick({R.id.iv_new_password_eye, R.id.iv_confirm_password_eye})
    void eyeClick(View v) {
        // Both eye icons share this handler, and the id picks which field and flag to toggle.
        switch (v.getId()) {
            case R.id.iv_new_password_eye:
                mIsUserPasswordEyeOpen = InputUtil.openOrCloseEye(this.mEtNewPassword, this.mIvNewPasswordEye, mIsUserPasswordEyeOpen);
                break;
            case R.id.iv_confirm_password_eye:
                mIsConfirmPasswordEyeOpen = InputUtil.openOrCloseEye(this.mEtConfirmPassword, this.mIvConfirmPasswordEye, mIsConfirmPasswordEyeOpen);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_save)
    void updatePassword() {
        mOldPassword = this.mEtOldPassword.getText().toString();
        mNewPassword = this.mEtNewPassword.getText().toString();
        mConfirmPassword = this.mEtConfirmPassword.getText().toString();
        // Each helper returns true when its check fails, which ends the save. The checks run old,
        // then new, then confirm, so only the first failing field stops the request.
        if (StringUtil.checkIsEmpty(this, mOldPassword, R.string.old_password_tips)) {
            return;
        }
        if (StringUtil.checkStringMinLength(this, mNewPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MIN_LENGTH, R.string.new_password))
            return;
        if (StringUtil.checkStringMinLength(this, mConfirmPassword, InputUtil.EDIT_TEXT_OF_PASSWORD_INPUT_MIN_LENGTH, R.string.confirm_password))
            return;

        // This is compared only after both length checks pass. For example, "abc123" against
        // "abc124" stops here with a toast, and no request is sent.
        if (!mConfirmPassword.equals(mNewPassword)) {
            ToastUtils.showShort(getString(R.string.password_different2));
            return;
        }
        // Shown before the call and hidden again only in getEventBusMessage.
        mLlLoading.setVisibility(View.VISIBLE);
        HttpHelper.getInstance().updatePasswordRequest(mOldPassword, mNewPassword);
    }

    /**
     * Runs on the main thread because it touches views. The flag string selects the case, and any
     * other flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        String messageFlag = eventBusMessageBean.getFlag();
        switch (messageFlag) {
            case "EVENT_BUS_UPDATE_PASSWORD_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                // A Boolean payload is taken as success, which shows a toast and finishes the
                // activity. Whatever the payload, it is then also passed to
                // ServiceUtil.showResponseToast.
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("密码修改成功");
                    finish();
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }
}
