/*
 * Runs a login screen where the user enters a phone number and a one-time code. ButterKnife binds
 * the views in onCreateView, and click handlers check the input, show the loading overlay and hand
 * the request to the HttpHelper singleton. Results come back as LoginEvent posts on EventBus to
 * loginResultBack, which hides the overlay and then acts on the event's status. The fragment stays
 * registered with EventBus from view creation until onDestroyView.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.activity.RegisterActivity;
import com.bratanix.snmapapp.utils.AuthorizedLoginHelper;
import com.bratanix.snmapapp.utils.CountDownUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description: 验证码登录
 */
public class CodeLoginFragment extends Fragment {

    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_phone)
    ImageView mIvPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.tv_code)
    TextView mTvCode;

    private Unbinder mUnbinder;
    /**
     * Drives the countdown shown on tv_code; it is created in initData, so it exists only after
     * onCreateView has run.
     */
    private CountDownUtil mCountDownUtil;

    public static CodeLoginFragment newInstance() {
        return new CodeLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_code_login, container, false);
        // Binding has to come before initView and initData, because both use the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // The phone field is capped at EDIT_TEXT_OF_PHONE_INPUT_LENGTH, and mIvPhone is passed in
        // with it.
        InputUtil.commonInputSetting(getContext(), mEtPhone, mIvPhone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH);
        InputUtil.commonInputSetting(getContext(), mEtCode);
        // The shared AuthorizedLoginHelper is given this activity and root view each time the view
        // is created.
        AuthorizedLoginHelper.getInstance().init(getActivity(), view);
    }

    private void initData() {
        // EventBus throws when the same subscriber registers twice, so the check guards against a
        // repeated onCreateView on the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new countdown is built for each view, tied to the current mTvCode.
        mCountDownUtil = new CountDownUtil(mTvCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so the subscriber is removed here as well, and
        // later login events cannot reach the released views.
        mUnbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 发送验证码
     */
    @OnClick(R.id.tv_code)
    void sendCode() {
        String phone = mEtPhone.getText().toString();
        // The click is ignored without any message when isFastMultiClick(3000L) returns true.
        if (!MultiClickUtil.isFastMultiClick(3000L)) {
            // A true result means the phone number failed the minimum-length check, and the send
            // stops before the overlay appears.
            if (StringUtil.checkStringMinLength(getContext(), phone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone)) {
                return;
            }
            mTvLoading.setText(getString(R.string.sending));
            mLlLoading.setVisibility(View.VISIBLE);
            // The countdown does not start here; it starts only when a LoginEvent with status 3
            // arrives.
            HttpHelper.getInstance().sendCodeRequest(phone, 0);
        }
    }

    /**
     * 注册
     */
    @OnClick(R.id.tv_register)
    void goRegister() {
        // The result is requested with RegisterActivity.REQUEST_CODE_OF_REGISTER, and no
        // onActivityResult handler in this class reads it.
        startActivityForResult(new Intent(getContext(), RegisterActivity.class), RegisterActivity.REQUEST_CODE_OF_REGISTER);
    }

    /**
     * 验证码登录
     */
    @OnClick(R.id.tv_login)
    void codeLogin() {
        String phone = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        if (StringUtil.checkStringMinLength(getContext(), phone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone))
            return;
        if (StringUtil.checkIsEmpty(getContext(), code, R.string.code_tips))
            return;
        mTvLoading.setText(getString(R.string.logging));
        mLlLoading.setVisibility(View.VISIBLE);
        // The phone number is stored before the request is sent, so it stays saved whether or not
        // the login succeeds.
        SpUtil.setString(getContext(), "SP_FLAG_USER_PHONE", phone);
        HttpHelper.getInstance().codeLoginRequest(phone, code);
    }

    /**
     * With the default thread mode EventBus delivers on the posting thread, so the UI work is
     * wrapped in runOnUiThread.
     */
    @Subscribe
    public void loginResultBack(final LoginEvent loginEvent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLlLoading.setVisibility(View.GONE);//登录返回，关闭等待弹框
                // Status 2 resets the countdown, 3 starts it, 4 clears the stored account, and 5
                // saves the account, sets the login flags and closes the activity; any other
                // status only hides the overlay.
                if (loginEvent.status == 2) {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.reset();
                } else if (loginEvent.status == 3) {
                    ToastUtils.showShort(loginEvent.message);
                    mCountDownUtil.start();
                } else if (loginEvent.status == 4) {
                    ToastUtils.showShort(loginEvent.message);
                    LoginEvent.updateUserInfo(getContext(), null);//重置账号
                } else if (loginEvent.status == 5) {
                    LoginEvent.updateUserInfo(getContext(), loginEvent);//保存账号
                    SpUtil.setBoolean(getContext(), "SP_FLAG_IS_LOGIN", true);
                    SpUtil.setBoolean(getContext(), "SP_FLAG_IS_ENTER_FROM_SPLASH", false);
                    getActivity().finish();
                }
            }
        });
    }
}
