/*
 * Password login screen: it pre-fills the user name from SpUtil, checks that the name and password
 * are not empty, shows a loading overlay and sends the name and the MD5Encoder output of the
 * password through HttpHelper. The result comes back as a LoginEvent over EventBus and is handled
 * on the UI thread. Status 0 shows the message and clears stored user info. Status 1 stores the
 * user info, sets the login flags and closes the host activity. The eye icon toggles password
 * visibility, and the forgot-password and register links open their activities.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.bratanix.snmapapp.ui.activity.ForgetPasswordActivity;
import com.bratanix.snmapapp.ui.activity.RegisterActivity;
import com.bratanix.snmapapp.utils.AuthorizedLoginHelper;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MD5Encoder;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PasswordLoginFragment extends Fragment {
    @BindView(R.id.iv_user_name)
    ImageView mIvUserName;
    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.et_user_password)
    EditText mEtUserPassword;

    @BindView(R.id.iv_eye)
    ImageView mIvEye;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    private Unbinder mUnbinder;

    /**
     * false means the password is masked; openOrCloseEye flips it on every tap.
     */
    private Boolean mIsEyeOpen = false;

    public static PasswordLoginFragment newInstance() {
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_login, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Both helpers use fields that ButterKnife.bind has just filled, so they must run after
        // it.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化 View
     */
    private void initView(View view) {
        // The loading text view has no bound field, so it is found directly in the inflated view.
        TextView mTvLoading = view.findViewById(R.id.tv_loading);
        mTvLoading.setText(getString(R.string.logging));//设置loading
        
        //设置输入状态时的图标
        InputUtil.commonInputSetting(getContext(), mEtUserName, mIvUserName);
        // The password box gets the two-argument setup with no icon, unlike the user-name box.
        InputUtil.commonInputSetting(getContext(), mEtUserPassword);
        //一键登录初始化
        AuthorizedLoginHelper.getInstance().init(getActivity(), view);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Guards against registering twice when the view is recreated, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String userName = SpUtil.getUserName();
        mEtUserName.setText(userName);//设置用户名
        InputUtil.setEditTextFocus(mEtUserName);//用户名EditText获取焦点
        // Puts the cursor after the restored name so typing continues at the end.
        mEtUserName.setSelection(mEtUserName.getText().length());//定位到文本末尾
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //--------------------------------------------------------------------------------------------View.OnClickListener----------------------------------------------------------------------------------------------

    /**
     * 切换密码显示函数
     */
    @OnClick(R.id.iv_eye)
    void openOrCloseEye() {
        //是否为眼睁开状态:若眼睁开状态,则关闭
        if (!mIsEyeOpen) {
            // Example: mIsEyeOpen false, so the password becomes plain text, the icon shows an
            // open eye and the flag below flips to true; the next tap masks it again.
            mEtUserPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIvEye.setImageResource(R.drawable.ic_eye_open);
        } else {
            mEtUserPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvEye.setImageResource(R.drawable.ic_eye_close);
        }
        mIsEyeOpen = !mIsEyeOpen;
        // Keeps the cursor at the end of the password after its display has been switched.
        mEtUserPassword.setSelection(mEtUserPassword.getText().length());//定位到文本末尾
    }

    /**
     * 跳转到忘记密码页
     */
    @OnClick(R.id.tv_forget_password)
    void goForgetPassword() {
        startActivity(new Intent(getContext(), ForgetPasswordActivity.class));
    }

    /**
     * 跳转到注册页
     */
    @OnClick(R.id.tv_register)
    void goRegister() {
        // Started for a result using the request code RegisterActivity defines.
        startActivityForResult(new Intent(getContext(), RegisterActivity.class), RegisterActivity.REQUEST_CODE_OF_REGISTER);
    }

    /**
     * OnClick -- 密码登录
     */
    @OnClick(R.id.tv_login)
    void passwordLogin() {
        String userName = mEtUserName.getText().toString();
        String password = mEtUserPassword.getText().toString();

        // When a field is reported empty, the method returns before the overlay is shown or any
        // request is sent.
        if (StringUtil.checkIsEmpty(getContext(), userName, R.string.phone_or_user_name_tips)) {
            return;
        }

        if (StringUtil.checkIsEmpty(getContext(), password, R.string.password_tips)) {
            return;
        }

        // The overlay stays visible until loginResultBack hides it.
        mLlLoading.setVisibility(View.VISIBLE);

        // The name is saved before the request is sent, so it is kept whether the login succeeds
        // or fails.
        SpUtil.setString(getContext(), "SP_FLAG_USER_NAME", userName);
        // The raw password never leaves this method; only the string returned by MD5Encoder.encode
        // is sent.
        HttpHelper.getInstance().passwordLoginRequest(userName, MD5Encoder.encode(password));
    }


    /**
     * With no thread mode given, the handler runs on the thread that posted the event, so UI work
     * is moved onto the UI thread.
     */
    @Subscribe
    public void loginResultBack(LoginEvent loginEvent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLlLoading.setVisibility(View.GONE);
                //登录失败
                if (loginEvent.status == 0) {
                    ToastUtils.showShort(loginEvent.message);
                    LoginEvent.updateUserInfo(getContext(), null);
                }

                //登录成功
                else if (loginEvent.status == 1) {
                    LoginEvent.updateUserInfo(getContext(), loginEvent);//更新当前用户信息
                    SpUtil.setBoolean(getContext(), "SP_FLAG_IS_LOGIN", true);//已登录
                    // Sets the splash-entry flag to false together with the logged-in flag.
                    SpUtil.setBoolean(getContext(), "SP_FLAG_IS_ENTER_FROM_SPLASH", false);
                    getActivity().finish();
                }
            }
        });
    }
    //--------------------------------------------------------------------------------------------End----------------------------------------------------------------------------------------------
}
