/*
 * Edits one user-profile value on its own screen and saves it to the server and to local
 * preferences. A bean passed in the starting Intent supplies the title, the starting value, the
 * server key and the preferences key. Each text change recomputes whether saving is allowed and
 * restyles the toolbar save button. Saving sends a request; for the user name, a uniqueness check
 * runs first. Both replies arrive as EventBus messages and are handled in getEventBusMessage,
 * which hides the loading overlay and stores the value and closes the screen on success. The
 * activity registers with EventBus while it is alive.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bratanix.snmapapp.bean.normalbean.UserInfoSettingBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoSettingActivity extends BaseActivity {
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @BindView(R.id.et_input)
    EditText mEtInput;
    @BindView(R.id.iv_clean)
    ImageView mIvClean;

    // bean
    public static final String KEY_USER_INFO_SETTING_BEAN = "KEY_USER_INFO_SETTING_BEAN";
    /**
     * Read once in initData and used without a null check afterwards, so the Intent must always
     * carry this extra.
     */
    private UserInfoSettingBean mUserInfoSettingBean;

    // param
    private boolean mIsCanUpload = false;
    /**
     * settingLayout recomputes both flags on every text change; onClick reads them, so an empty
     * entry shows a prompt while an entry equal to the starting value is ignored without a
     * message.
     */
    private boolean mIsEmptyValue = true;

    /**
     * 跳转本页面
     *
     * @param context
     * @param userInfoSettingBean 用于处理相关数据以及显示相关UI的实体类
     */
    public static void startActivity(Context context, UserInfoSettingBean userInfoSettingBean) {
        Intent intent = new Intent(context, UserInfoSettingActivity.class);
        // The bean is passed as a Serializable extra, so its class must be serializable; initData
        // reads it back under the same key.
        intent.putExtra(KEY_USER_INFO_SETTING_BEAN, userInfoSettingBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        // Binding must come before initView and initData, which use the bound views; initData must
        // run before initListener, because settingLayout compares the text against the bean's
        // starting value.
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_loading)).setText(getString(R.string.uploading));
    }

    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            // The registration check keeps a second register call from throwing if this ever runs
            // again for the same instance.
            EventBus.getDefault().register(this);
        }

        mUserInfoSettingBean = (UserInfoSettingBean) getIntent().getSerializableExtra(KEY_USER_INFO_SETTING_BEAN);
        ToolbarUtil.setToolbar(this, "设置" + mUserInfoSettingBean.title, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        // 设置输入框提示
        mEtInput.setHint("请输入" + mUserInfoSettingBean.title);
        // The starting text is set before the watcher is attached, so it does not trigger
        // settingLayout; initListener calls it once directly to set the initial button state.
        mEtInput.setText(mUserInfoSettingBean.defaultValue);
        InputUtil.commonInputSetting(this, mEtInput, mIvClean);
    }

    private void initListener() {
        settingLayout();
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                settingLayout();
            }
        });
    }

    /**
     * 根据输入框中的内容，设置布局
     */
    private void settingLayout() {
        String inputContent = mEtInput.getText().toString();
        mIsEmptyValue = StringUtil.isEmpty(inputContent);
        // With a starting value of Tom, leaving Tom or clearing the field keeps the button gray
        // and mIsCanUpload false; typing Tommy turns it to the primary color and allows saving.
        if (!mIsEmptyValue && !inputContent.equals(mUserInfoSettingBean.defaultValue)) {
            tvToolbarRight.setBackgroundResource(R.drawable.bg_round_corner_primary);
            tvToolbarRight.setTextColor(getColor(android.R.color.white));
            mIsCanUpload = true;
        } else {
            tvToolbarRight.setBackgroundResource(R.drawable.bg_round_corner_gray);
            tvToolbarRight.setTextColor(Color.parseColor("#BABABA"));
            mIsCanUpload = false;
        }
        // The clear icon shows only while there is text to clear.
        mIvClean.setVisibility(mIsEmptyValue ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies that arrive after the screen is gone from reaching views
        // that no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.tv_toolbar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                // 保存
                if (mIsCanUpload) {
                    // The loading overlay stays up until a reply message hides it in
                    // getEventBusMessage.
                    mLlLoading.setVisibility(View.VISIBLE);
                    if (mUserInfoSettingBean.uploadKey.equals("Name")) {
                        // 设置用户名和其他页面不同，先做唯一校验
                        String userNameInputContent = mEtInput.getText().toString();
                        // The check result comes back later as an EventBus message carrying the
                        // unique-check flag, not as a return value.
                        HttpHelper.getInstance().userNameUniqueCheckRequest(userNameInputContent);
                    } else {
                        sendUpdateUserInfoRequest();
                    }
                } else {
                    // A changed but non-empty value cannot reach this branch; an unchanged value
                    // falls through with no feedback.
                    if (mIsEmptyValue) {
                        ToastUtils.showShort("请输入" + mUserInfoSettingBean.title);
                    }
                }
                break;
        }
    }

    /**
     * 发送修改用户信息请求
     */
    private void sendUpdateUserInfoRequest() {
        // The third argument is the flag that the reply carries. It must match the case label in
        // getEventBusMessage, or no case here would hide the loading overlay.
        UserInfoActivity.sendUpdateUserInfoRequest(mUserInfoSettingBean.uploadKey, mEtInput.getText().toString(), "EVENT_BUS_UPDATE_USER_INFO_COMPLETE2");
    }

    /**
     * Delivered on the main thread because every branch changes views or shows toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        Object messageObject = messageBean.getMessageObject();
        switch (messageBean.getFlag()) {
            // A Boolean payload of either value leads on to the update request; a String payload
            // is the message shown when the name is rejected.
            case "EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE":
                // 用户名唯一校验完成
                if (messageObject instanceof Boolean) {
                    // 如果校验通过，才发送修改用户信息要求，否则也不会保存到本地SharedPreference缓存中
                    sendUpdateUserInfoRequest();
                } else if (messageObject instanceof String) {
                    // 用户名校验未通过
                    mLlLoading.setVisibility(View.GONE);
                    ToastUtils.showShort((String) messageObject);
                }
                break;
            case "EVENT_BUS_UPDATE_USER_INFO_COMPLETE2":
                mLlLoading.setVisibility(View.GONE);
                if (messageObject instanceof Boolean) {
                    // 成功
                    ToastUtils.showShort("用户信息修改成功");
                    // 存储本地数据
                    String inputContent = mEtInput.getText().toString();
                    // Only a successful reply updates the locally cached value, under the bean's
                    // preferences key.
                    SpUtil.setString(this, mUserInfoSettingBean.spKey, inputContent);
                    finish();
                }
                // finish only schedules the screen to close, so this call still runs for a
                // successful reply as well as for a failed one.
                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }
}
