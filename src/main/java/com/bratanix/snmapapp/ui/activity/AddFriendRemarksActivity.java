/*
 * A form for either sending a friend request or approving an incoming one, chosen by the activity
 * type extra. startActivity packs the type, friend id, friend name and apply id into the intent.
 * initData reads them, prefills the remark with the friend name, shows a postscript in add mode,
 * and then requests the friend groups. The group-list event selects the default group, and a group
 * picked in MoveFriendGroupActivity replaces it through onActivityResult. Sending requires a
 * group, shows the loading overlay and calls addFriendRequest or throughFriendApplyRequest; the
 * matching EventBus completion event closes the screen.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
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
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendRemarksActivity extends BaseActivity {

    /**
     * These are the two values of KEY_ACTIVITY_TYPE. onClick treats any value other than 0 as
     * approval.
     */
    public static final int ACTIVITY_TYPE_OF_ADD_FRIEND = 0;
    public static final int ACTIVITY_TYPE_OF_CERTIFIED_FRIEND = 1;

    /* ----- 启动页面时携带的数据 ----- */

    /**
     * 当前页面的类型，{@link #ACTIVITY_TYPE_OF_ADD_FRIEND} - 添加好友，{@link #ACTIVITY_TYPE_OF_CERTIFIED_FRIEND} - 认证好友
     */
    public static final String KEY_ACTIVITY_TYPE = "KEY_ACTIVITY_TYPE";

    /**
     * 好友 id
     */
    public static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    public static final String KEY_FRIEND_NAME = "KEY_FRIEND_NAME";

    /**
     * 好友给自己发来的请求 id，仅认证好友时使用
     */
    public static final String KEY_APPLY_ID = "KEY_APPLY_ID";

    @BindView(R.id.iv_remarks)
    ImageView mIvRemarks;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.tv_select_group)
    TextView mTvSelectGroup;

    @BindView(R.id.tv_postscript)
    TextView mTvPostscript;
    @BindView(R.id.et_postscript)
    EditText mEtPostscript;

    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;

    /**
     * The group the friend will be placed in. It stays null until the group list or the picker
     * supplies one, and sending is refused while it is null.
     */
    private FriendGroupBean mFriendGroupBean;
    private int mActivityType;

    /**
     * 好友 id
     */
    private String mFriendId;

    /**
     * Launches this screen with all four extras. The apply id is read only in approval mode, so
     * add-mode callers can pass an empty string.
     */
    public static void startActivity(Context context, int activityType,String friendId,
                                     String friendName,String applyId) {

        Intent intent = new Intent(context, AddFriendRemarksActivity.class);
        intent.putExtra(KEY_ACTIVITY_TYPE,activityType);
        intent.putExtra(KEY_FRIEND_ID,friendId);
        intent.putExtra(KEY_FRIEND_NAME,friendName);
        intent.putExtra(KEY_APPLY_ID,applyId);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_remarks);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(AddFriendRemarksActivity.this, getString(R.string.apply_add_friend),
                ToolbarUtil.TOOLBAR_TYPE_OF_WHITE);

        final TextView tvMsg = findViewById(R.id.tv_loading);
        // Sets the text of the loading overlay shown while a request is in flight.
        tvMsg.setText(getString(R.string.uploading));

        InputUtil.commonInputSetting(AddFriendRemarksActivity.this, mEtRemarks, mIvRemarks);

    }

    private void initData() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        // A missing type falls back to add mode.
        mActivityType = intent.getIntExtra(KEY_ACTIVITY_TYPE,ACTIVITY_TYPE_OF_ADD_FRIEND);
        mFriendId = intent.getStringExtra(KEY_FRIEND_ID);
        final String friendName = intent.getStringExtra(KEY_FRIEND_NAME);
        // The remark starts as the friend's name and can be edited before sending.
        mEtRemarks.setText(friendName);

        // Only add mode shows the postscript, prefilled with a greeting that includes the stored
        // user name. In approval mode the postscript text is never sent.
        if (mActivityType == ACTIVITY_TYPE_OF_ADD_FRIEND){
            mTvPostscript.setVisibility(View.VISIBLE);
            mEtPostscript.setVisibility(View.VISIBLE);
            mEtPostscript.setText("我是" + SpUtil.getUserName());
        }

        downloadFriendGroupData();
    }

    private void downloadFriendGroupData() {
        HttpHelper.getInstance().downloadFriendGroupRequest("EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE2");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @OnClick({R.id.ll_select_group, R.id.tv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_group:
                MoveFriendGroupActivity.startActivity(AddFriendRemarksActivity.this, mFriendGroupBean);
                break;
            case R.id.tv_send:

                final String friendName = mEtRemarks.getText().toString();
                final String applyText = mEtPostscript.getText().toString();

                // Leaving here before the loading overlay is shown keeps the form usable so the
                // user can pick a group.
                if (mFriendGroupBean == null) {
                    ToastUtils.showShort("请选择分组");
                    break;
                }
                String groupId = mFriendGroupBean.groupId;
                // The overlay stays visible until a completion event hides it or closes the
                // screen.
                mLlLoading.setVisibility(View.VISIBLE);

                // 添加好友请求
                if (mActivityType == ACTIVITY_TYPE_OF_ADD_FRIEND) {
                    HttpHelper.getInstance().addFriendRequest(
                            mFriendId, friendName, groupId, applyText);
                }
                // 认证好友，通过好友申请请求
                else {
                    // The apply id is read from the launch intent only at send time, and only for
                    // approval.
                    final String applyId = getIntent().getStringExtra(KEY_APPLY_ID);
                    HttpHelper.getInstance().throughFriendApplyRequest(applyId, mFriendId,
                            true, friendName, groupId);
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with request code 2 is taken as a newly picked group, replacing the
        // default.
        if (resultCode == RESULT_OK && data != null && requestCode == 2) {
            mFriendGroupBean = (FriendGroupBean) data.getSerializableExtra("KEY_FRIEND_GROUP_BEAN");
            mTvSelectGroup.setText(mFriendGroupBean.groupName);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {

        final Object messageObject = messageBean.getMessageObject();

        switch (messageBean.getFlag()) {

            case "EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE2":

                // The overlay is hidden whatever the payload. A payload that is not a list leaves
                // the selected group unchanged.
                mLlLoading.setVisibility(View.GONE);

                if (messageObject instanceof ArrayList<?>) {
                    List<FriendGroupBean> groupList = (ArrayList<FriendGroupBean>) messageObject;
                    if (groupList.size() > 0){
                        for (FriendGroupBean groupBean : groupList) {
                            // The loop does not stop at the first match, so when several groups
                            // are flagged default, the last one wins. When none is flagged, the
                            // previous selection and label stay.
                            if (groupBean.isDefault) {
                                mFriendGroupBean = groupBean;
                                mTvSelectGroup.setText(mFriendGroupBean.groupName);
                            }
                        }
                    }else {
                        // An empty list clears the label but keeps any group chosen earlier.
                        mTvSelectGroup.setText("");
                    }
                }

                break;

            case "EVENT_BUS_ADD_FRIEND_COMPLETE":
                // A Boolean payload means success and closes the screen. With any other payload
                // the screen stays open with the overlay hidden, so the user can retry.
                // showResponseToast runs in both cases.
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("添加好友请求发送成功！");
                    finish();
                }
                mLlLoading.setVisibility(View.GONE);

                ServiceUtil.showResponseToast(messageObject);

                break;

            case "EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE":

                // Closes on any approval payload, whether it reports success or failure.
                finish();

                break;
        }
    }


}
