/*
 * Shows the user's friend groups so one can be picked as a friend's new group, then hands the
 * chosen group back to the launching screen as an activity result. Loading is asynchronous. A
 * refresh asks HttpHelper to download the groups, and the reply arrives as an EventBus message
 * handled on the main thread, which marks the group matching the one passed in and fills the
 * adapter. Adding a group goes through a popup, then a network request tagged with a private flag,
 * then a second EventBus message whose new group ends the screen. The activity must stay
 * registered with EventBus between onCreate and onDestroy for these replies to be received.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.MoveFriendGroupAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.FriendGroupPop;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 移动好友 移动分组
 */
public class MoveFriendGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , FriendGroupPop.OnFriendGroupListener, MoveFriendGroupAdapter.OnGroupSelectedListener {

    /**
     * Request code the caller sees in onActivityResult; startActivity always launches with it.
     */
    public static final int REQUEST_CODE_OF_MOVE_FRIEND_GROUP = 2;
    /**
     * Passed with the add-group request so its reply event can be told apart from other messages
     * in getEventBusMessage.
     */
    private static final String EVENT_BUS_ADD_GROUP_COMPLETE4 = "EVENT_BUS_ADD_GROUP_COMPLETE4";

    @BindView(R.id.ll_move_friend_group)
    LinearLayout mLlMoveFriendGroup;
    @BindView(R.id.srl_friend_group)
    SwipeRefreshLayout mSrlFriendGroup;
    @BindView(R.id.ll_friend_group)
    LinearLayout mLlFriendGroup;
    @BindView(R.id.rv_friend_group)
    RecyclerView mRvFriendGroup;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData;

    private MoveFriendGroupAdapter mMoveFriendGroupAdapter;
    private List<FriendGroupBean> mFriendGroupBeanList = new ArrayList<>();
    /**
     * Group the friend is currently in, read from the launching intent; it is null if the extra
     * was absent, and then no group is preselected.
     */
    private FriendGroupBean mFriendGroupBean;


    /**
     * 启动移动好友分组界面
     *
     * @param activity        发起请求的界面
     * @param friendGroupBean 当前二级好友分组
     */
    public static void startActivity(Activity activity, FriendGroupBean friendGroupBean) {
        Intent intent = new Intent(activity, MoveFriendGroupActivity.class);
        // The same extra key carries a group both ways: here to open the screen, and in finish to
        // return the choice.
        intent.putExtra("KEY_FRIEND_GROUP_BEAN", friendGroupBean);
        activity.startActivityForResult(intent, REQUEST_CODE_OF_MOVE_FRIEND_GROUP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_friend_group);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.move_group), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        //分组列表设置
        mRvFriendGroup.setLayoutManager(new LinearLayoutManager(this));
        mMoveFriendGroupAdapter = new MoveFriendGroupAdapter();
        // The adapter reports selection callbacks to this activity, which implements its listener.
        mMoveFriendGroupAdapter.setOnGroupSelectedListener(this);
        mRvFriendGroup.setAdapter(mMoveFriendGroupAdapter);
        //为SwipeRefreshLayout设置刷新监听器
        mSrlFriendGroup.setOnRefreshListener(this);
    }

    private void initData() {
        // 注册EventBus事件监听
        EventBus eventBus = EventBus.getDefault();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        // Registration comes before the first download so its reply is not missed.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        //获得传递的参数实体类
        mFriendGroupBean = (FriendGroupBean) getIntent().getSerializableExtra("KEY_FRIEND_GROUP_BEAN");
        //加载好友分组数据
        updataFriendGroupData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same download; the spinner stays on until the
        // download-complete event turns it off.
        updataFriendGroupData();
    }

    /**
     * 请求服务端加载好友分组列表
     */
    private void updataFriendGroupData() {
        //开始执行刷新
        mSrlFriendGroup.setRefreshing(true);
        //网络请求获取好友分组信息
        HttpHelper.getInstance().downloadFriendGroupRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除注册EventBus事件监听
        EventBus eventBus = EventBus.getDefault();
        // Unregistering here stops events from reaching this activity after it is destroyed.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @OnClick(R.id.ll_add_new_group)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_new_group: //添加分组按钮
                // This activity is passed as the popup's listener, so the entered name comes back
                // through onAddGroup.
                FriendGroupPop friendGroupPop = new FriendGroupPop(0, this,
                        this, null);
                friendGroupPop.showPopInViewCenter(mLlMoveFriendGroup);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //ThreadMode.MAIN 表示在主线程处理事件
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        // 对服务端返回的数据进行相应的处理
        Object messageObject = eventBusMessageBean.getMessageObject(); //获取服务端返回的数据
        // The flag must be non-null, since switching on a null String throws NullPointerException.
        String flag = eventBusMessageBean.getFlag(); //获取服务端返回数据的标志
        switch (flag) { //判断服务端返回的数据
            case "EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE": //下载好友分组完成
                mSrlFriendGroup.setRefreshing(false);
                //如果有好友列表，显示好友列表，否则显示暂无好友图片
                if (messageObject instanceof ArrayList) {
                    //获得用户的全部好友分组列表
                    mFriendGroupBeanList = (ArrayList<FriendGroupBean>) messageObject;
                    //更新好友分组列表信息
                    if (mFriendGroupBeanList.size() > 0) {
                        mLlFriendGroup.setVisibility(View.VISIBLE);
                        // Only the item whose groupId equals the current group's is marked. For
                        // example, with current group g2 and list g1, g2, g3, only g2 ends
                        // selected. Each item's groupId must be non-null because equals is called
                        // on it, and every element is assumed to be a FriendGroupBean by the
                        // unchecked cast above.
                        for (FriendGroupBean temp : mFriendGroupBeanList) {
                            if (mFriendGroupBean != null && temp.groupId.equals(mFriendGroupBean.groupId)) { //当前所在好友分组
                                temp.isSelected = true;
                            } else {
                                temp.isSelected = false;
                            }
                        }
                        //设置好友分组列表
                        mMoveFriendGroupAdapter.setFriendGroupBeanList(mFriendGroupBeanList);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        // An empty list hides the list and shows the no-data view; a payload that
                        // is not an ArrayList leaves both views as they were.
                        mLlFriendGroup.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }
                //显示服务端的返回信息
                ServiceUtil.showResponseToast(messageObject);
                // falls through
            case EVENT_BUS_ADD_GROUP_COMPLETE4: //添加二级好友分组完成
                //显示添加后的好友分组对象，并自动选择该好友分组
                if (messageObject instanceof FriendGroupBean) {
                    // This block runs only for a FriendGroupBean payload, so a downloaded list
                    // that falls through from the case above skips it. A new group is first
                    // appended to the adapter and then returned as the result.
                    FriendGroupBean newFriendGroupBean = (FriendGroupBean) messageObject;
                    mMoveFriendGroupAdapter.addFriendGroupBean(newFriendGroupBean);
                    //通知好友所在分组界面移动好友成功 并自动返回到好友所在分组界面
                    finish(newFriendGroupBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 在当前二级好友分组界面，添加了一个二级分组
     *
     * @param groupName 二级好友分组名称
     */
    @Override
    public void onAddGroup(String groupName) {
        //网络请求添加一个好友分组
        HttpHelper.getInstance().addGroupRequest(groupName, EVENT_BUS_ADD_GROUP_COMPLETE4);
    }

    @Override
    public void onInitGroupSelected(FriendGroupBean friendGroupBean) {

    }

    @Override
    public void onGroupSelected(FriendGroupBean friendGroupBean) {

    }

    @Override
    public void onUpdateGroupName(FriendGroupBean friendGroupBean) {

    }

    /**
     * When the adapter reports a selection change, the chosen group is returned at once and the
     * screen closes.
     */
    @Override
    public void onUpdateGroupSelected(FriendGroupBean friendGroupBean) {
        //通知好友所在分组界面移动好友成功 并自动返回到好友所在分组界面
        finish(friendGroupBean);
    }

    /**
     * Sets RESULT_OK with the group under the shared extra key, then calls the framework finish;
     * the caller matches the reply by REQUEST_CODE_OF_MOVE_FRIEND_GROUP.
     */
    private void finish(FriendGroupBean friendGroupBean) {
        Intent intent = new Intent();
        intent.putExtra("KEY_FRIEND_GROUP_BEAN", friendGroupBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
