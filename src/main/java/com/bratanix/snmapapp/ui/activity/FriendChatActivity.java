/*
 * Shows the chat history with one friend, who is passed in as a FriendBean and FriendGroupBean,
 * and sends new messages to them. Downloads and sends go out through HttpHelper, and their results
 * return as EventBusMessageBean events that getEventBusMessage handles on the main thread. A send
 * turns the input off through changeControl, and the send result turns it back on. A successful
 * send is appended locally from mFriendChat instead of reloading the chat. mIsRefreshData lets one
 * pull-to-refresh load skip the scroll to the newest message.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.FriendChatAdapter;
import com.bratanix.snmapapp.bean.jsonbean.FriendChatBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ---------------------------------------------
 * <p>FriendChatActivity</p>
 * ---------------------------------------------
 * <p>好友通信页</p>
 * ---------------------------------------------
 * <p>※   @Override</p>
 * <p>※   protected void onCreate(Bundle savedInstanceState)</p>
 * <p>※   private void initView()</p>
 * <p>※   private void initData()</p>
 * <p>※   private void setToolbarTitle()</p>
 * <p>※   public void onRefresh()</p>
 * <p>※   private void updateFriendChatData()</p>
 * <p>※   protected void onDestroy()</p>
 * <p>※   void goFriendInfo()</p>
 * <p>※   protected void onActivityResult(int requestCode, int resultCode, Intent data)</p>
 * <p>※   void shareLocation()</p>
 * <p>※   void sendFriendChat()</p>
 * <p>※   private void changeControl()</p>
 * <p>※   public void getEventBusMessage(EventBusMessageBean eventBusMessageBean)</p>
 * <p>■   public class FriendChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener</p>
 * ---------------------------------------------
 */
public class FriendChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private FriendChatAdapter mFriendChatAdapter;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.rv_friend_chat)
    RecyclerView mRvFriendChat;
    @BindView(R.id.et_input)
    EditText mEtInput;
    @BindView(R.id.iv_input)
    ImageView mIvInput;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.srl_friend_chat)
    SwipeRefreshLayout mSrlFriendChat;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData;

    /**
     * Read from the intent in initData and replaced by the result from FriendInfoActivity; the
     * title and every chat request use it.
     */
    private FriendBean mFriendBean;
    private FriendGroupBean mFriendGroupBean;

    /**
     * 是否为下拉刷新（下拉刷新完成后不滚动到列表底部）
     */
    private boolean mIsRefreshData = false;
    /**
     * True from a send until its result arrives; blocks further sends in the meantime.
     */
    private boolean mIsSending = false;
    /**
     * Text of the latest send, kept so the success result can add the same text to the list.
     */
    private String mFriendChat = "";

    /**
     * Both beans go in as Serializable extras, which initData reads back under the same keys.
     */
    public static void startActivity(Context context, FriendBean friendBean, FriendGroupBean friendGroupBean) {
        Intent intent = new Intent(context, FriendChatActivity.class);
        intent.putExtra("KEY_FRIEND_BEAN", friendBean);    // 好友Bean
        intent.putExtra("KEY_FRIEND_GROUP_BEAN", friendGroupBean);    // 好友分组Bean
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chat);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.mine_friend), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_mine_info, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        InputUtil.commonInputSetting(this, mEtInput, mIvInput);
        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter triggers a send on both key down and key up, because the action is not
                // checked; the second call finds mIsSending already true and does nothing.
                // Returning false leaves the key to the EditText's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    sendFriendChat();
                }
                return false;
            }
        });
        mSrlFriendChat.setOnRefreshListener(this);
    }

    /**
     * 初始化RecyclerView、显示标题、获取聊天记录
     */
    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both extras must be present, because setToolbarTitle and updateFriendChatData read
        // mFriendBean right away.
        mFriendBean = (FriendBean) getIntent().getSerializableExtra("KEY_FRIEND_BEAN");
        mFriendGroupBean = (FriendGroupBean) getIntent().getSerializableExtra("KEY_FRIEND_GROUP_BEAN");
        setToolbarTitle();
        mRvFriendChat.setLayoutManager(new LinearLayoutManager(this));
        mFriendChatAdapter = new FriendChatAdapter(mFriendBean);
        mRvFriendChat.setAdapter(mFriendChatAdapter);
        updateFriendChatData();
    }

    /**
     * 设置标题（优先显示好友备注）
     */
    private void setToolbarTitle() {
        // Example: empty remarks and a set name shows the name; any non-empty remarks win.
        String friendTitle = StringUtil.isEmpty(mFriendBean.friendRemarks) ? mFriendBean.friendName : mFriendBean.friendRemarks;
        mTvToolbarTitle.setText(friendTitle);
    }

    @Override
    public void onRefresh() {
        // Set before the request so the matching result skips the scroll to the bottom.
        mIsRefreshData = true;
        updateFriendChatData();
    }

    private void updateFriendChatData() {
        // Starts the spinner for the first load as well; the download case stops it.
        mSrlFriendChat.setRefreshing(true);
        HttpHelper.getInstance().downloadFriendChatRequest(mFriendBean.friendId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.iv_toolbar_right)
    void goFriendInfo() {
        FriendInfoActivity.startActivity(this, mFriendBean, mFriendGroupBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 and data is read: the friend and group
        // beans are replaced, the title is redrawn, and the screen closes if the friend was
        // deleted.
        if (resultCode == RESULT_OK && data != null && requestCode == 1) {
            mFriendBean = (FriendBean) data.getSerializableExtra("KEY_FRIEND_BEAN");
            setToolbarTitle();
            mFriendGroupBean = (FriendGroupBean) data.getSerializableExtra("KEY_FRIEND_GROUP_BEAN");
            // The delete flag is read as a Serializable and unboxed, so the result must include
            // it.
            boolean isDeleteFriend = (boolean) data.getSerializableExtra("KEY_IS_DELETE_FRIEND");
            if (isDeleteFriend) {
                finish();
            }
        }
    }

    @OnClick(R.id.ll_share_location)
    void shareLocation() {
        ShareLocationActivity.startActivity(this, mFriendBean);
    }

    @OnClick(R.id.tv_send)
    void sendFriendChat() {
        // The guard drops a second send while one is still pending.
        if (!mIsSending) {
            mFriendChat = mEtInput.getText().toString();
            // Empty input returns here before changeControl, so the controls stay enabled.
            if (StringUtil.checkIsEmpty(this, mFriendChat, R.string.use_feedback_hint)) {
                return;
            }
            // 状态设置，避免重复请求
            changeControl();
            // The form carries the user's own id, the friend's id and the message text.
            FormBody formBody = new FormBody.Builder()
                    .add("userId", SpUtil.getUserId())
                    .add("friendId", mFriendBean.friendId)
                    .add("friendChat", mFriendChat)
                    .build();
            HttpHelper.getInstance().sendFriendChatRequest(formBody);
        }
    }

    /**
     * 切换发送状态：发送中禁用输入框并显示发送中
     */
    private void changeControl() {
        // Flips the state rather than setting it, so a send and its result must each call it
        // exactly once for the screen to return to idle. Example: from idle, a send disables the
        // input and shows the sending label, and the result turns the input back on.
        mIsSending = !mIsSending;
        mEtInput.setEnabled(!mIsSending);
        mTvSend.setText(getResources().getText(mIsSending ? R.string.sending : R.string.send));
    }

    /**
     * EventBus消息接收
     * 刷新好友通信数据 or 将消息添加到聊天列表中
     *
     * @param eventBusMessageBean 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        switch (eventBusMessageBean.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE":
                // 下载完毕后，SwipeRefreshLayout停止刷新动画
                mSrlFriendChat.setRefreshing(false);
                // The adapter is replaced only when the list has items; an empty list shows
                // mLlNoData and leaves the previous items in place.
                if (messageObject instanceof ArrayList) {
                    List<FriendChatBean.ChatBean> chatBeanList = (ArrayList<FriendChatBean.ChatBean>) messageObject;
                    if (chatBeanList.size() > 0) {
                        mFriendChatAdapter.setChatList(chatBeanList);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }
                ServiceUtil.showResponseToast(messageObject);
                // Runs even when the download fails; after a pull refresh it only clears
                // mIsRefreshData.
                scrollListBottom();
                break;

            case "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE":
                // changeControl below runs whether or not this payload is a Boolean, so any send
                // result turns the input back on.
                if (messageObject instanceof Boolean) {
                    // true: the server took the message
                    boolean isSendSuccess = (boolean) messageObject;
                    if (isSendSuccess) {   // 发送信息成功
                        mEtInput.setText("");
                        mLlNoData.setVisibility(View.GONE);
                        // 列表中添加新信息
                        FriendChatBean.ChatBean chatBean = new FriendChatBean.ChatBean(DateUtil.getNowStr(), mFriendChat, SpUtil.getUserId());
                        mFriendChatAdapter.addChatBean(chatBean);
                    } else {    // 发送信息失败
                        ToastUtils.showShort("使用反馈发送失败");
                    }
                }
                // 恢复发送状态
                changeControl();
                // Scrolls after every send result, whether it succeeded or failed.
                scrollListBottom();
                break;
            default:
                break;
        }
    }

    /**
     * 滑动列表到底部
     */
    private void scrollListBottom() {
        // Skips exactly one scroll after a pull refresh and clears the flag; whichever event
        // reaches here first after the refresh uses it up. Example: 10 items and no refresh
        // scrolls to position 9; 0 items scrolls nowhere.
        if (!mIsRefreshData) {
            if (mFriendChatAdapter.getItemCount() > 0) {
                mRvFriendChat.smoothScrollToPosition(mFriendChatAdapter.getItemCount() - 1);
            }
        } else {
            mIsRefreshData = false;
        }
    }
}
