/*
 * Lets the user enter a new phone number, prove it with an SMS code and save it to the profile.
 * The send-code tap requests a code for the typed number and remembers that number. The EventBus
 * reply stores the code that follows "success_". Submit saves the number only when both the code
 * and the number match what was requested. It then sends an update whose reply flag comes back to
 * the same EventBus handler. exitFunction closes this screen with an exit flag, and
 * PhoneVerifyActivity uses it to close as well.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.CountDownUtil;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：用户信息输入新手机号activity
 */
public class PhoneVerifyCompleteActivity extends BaseActivity {

    /**
     * Request code that PhoneVerifyActivity uses to launch this screen and to recognise its
     * result.
     */
    public static final int REQUEST_CODE_OF_PHONE_VERIFY_COMPLETE = 4369;

    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code)
    TextView mTvCode;

    /**
     * 倒计时工具类
     */
    private CountDownUtil mCountDownUtil;
    /**
     * 在本页面存储验证码，验证验证码输入的正确性
     */
    private String mCode = "";
    /**
     * 获取验证码时使用的手机号
     */
    private String mCodePhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify_complete);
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
    }

    /**
     * 初始化data
     */
    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.iv_toolbar_right, R.id.tv_code, R.id.tv_submit})
    public void onClick(View view) {
        // The number is read on every click, including the toolbar one, where it is not used.
        String phoneStr = mEtPhone.getText().toString();
        switch (view.getId()) {
            case R.id.iv_toolbar_right:
                exitFunction(this);
                break;
            case R.id.tv_code:
                if (StringUtil.checkIsEmpty(this, phoneStr, "请输入手机号")) {
                    return;
                }
                if (!MultiClickUtil.isFastMultiClick(3000)) {
                    mTvLoading.setText(getString(R.string.sending));
                    mLlLoading.setVisibility(View.VISIBLE);
                    // The number that was requested is stored so that submit can refuse a code
                    // that was sent to a different number.
                    mCodePhone = phoneStr;
                    // 请求获取验证码
                    HttpHelper.getInstance().verifyPhoneRequest(phoneStr, "2");
                }
                break;
            case R.id.tv_submit:
                if (StringUtil.checkIsEmpty(this, phoneStr, "请输入手机号")) {
                    return;
                }
                String codeStr = mEtCode.getText().toString();
                if (StringUtil.checkIsEmpty(this, codeStr, "请输入验证码")) {
                    return;
                }
                if (StringUtil.isEmpty(mCode)) {
                    ToastUtils.showShort("验证码获取异常");
                    return;
                }
                // Both the code and the number must match. For example, a code requested for one
                // number and then submitted after the field was edited to another number is
                // rejected as a wrong code.
                if (!codeStr.equals(mCode) || !phoneStr.equals(mCodePhone)) {
                    ToastUtils.showShort("验证码错误");
                    return;
                }
                // 提交修改
                mTvLoading.setText(getString(R.string.saving));
                mLlLoading.setVisibility(View.VISIBLE);
                // Sends a "MOBILE" update and names "EVENT_BUS_UPDATE_USER_INFO_COMPLETE3" as the
                // reply flag, which getEventBusMessage handles below.
                UserInfoActivity.sendUpdateUserInfoRequest("MOBILE", phoneStr,
                        "EVENT_BUS_UPDATE_USER_INFO_COMPLETE3");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        Object messageObject = messageBean.getMessageObject();
        switch (messageBean.getFlag()) {
            // This flag has a different suffix from the one PhoneVerifyActivity listens for, so
            // the two screens do not pick up each other's send-code replies.
            case "EVENT_BUS_VERIFY_PHONE_COMPLETE2":
                mLlLoading.setVisibility(View.GONE);
                if (messageObject instanceof String) {
                    String successCode = (String) messageObject;
                    if (successCode.contains("success_")) {
                        ToastUtils.showShort("验证码发送成功！");
                        // 验证码发送成功，开始启动倒计时
                        mCountDownUtil.start();
                        // 根据固定格式提取出验证码，存储在mCode字段中，便于对电话手机的验证码进行校验验证
                        mCode = successCode.substring(8);
                    } else {
                        ToastUtils.showShort(successCode);
                        mCountDownUtil.reset();
                    }
                } else {
                    mCountDownUtil.reset();
                }
                break;
            case "EVENT_BUS_UPDATE_USER_INFO_COMPLETE3":
                mLlLoading.setVisibility(View.GONE);
                // A Boolean reply counts as success. The number in the field is written back to
                // the cached user phone before the flow is closed.
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("手机号修改成功");
                    // 将修改的信息同步回本地缓存中
                    SpUtil.setString(this, "SP_FLAG_USER_PHONE", mEtPhone.getText().toString());
                    // 退出修改手机号功能
                    exitFunction(this);
                }
                // ServiceUtil.showResponseToast is called for every reply under this flag,
                // including after a success.
                ServiceUtil.showResponseToast(messageObject);
                break;
            default:
                break;
        }
    }

    /**
     * 结束手机验证功能的函数
     *
     * @param activity 欲结束手机验证的activity
     */
    public static void exitFunction(Activity activity) {
        // Sets RESULT_OK with KEY_IS_EXIT_FUNCTION true and finishes. PhoneVerifyActivity's
        // onActivityResult reads this and calls exitFunction on itself, so the whole flow closes
        // step by step.
        Intent intent = new Intent();
        intent.putExtra("KEY_IS_EXIT_FUNCTION", true);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }
}
