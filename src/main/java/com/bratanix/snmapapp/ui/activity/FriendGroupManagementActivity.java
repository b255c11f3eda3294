/*
 * Lists the user's friend groups and lets the user add, rename and delete them. Every change is a
 * request sent through the HttpHelper singleton, and no request returns a result directly. Each
 * result arrives later as an EventBus message, and getEventBusMessage dispatches it on the main
 * thread by its flag string and updates the adapter. Before opening a dialog, onEditGroup and
 * onDeleteGroup store the clicked row and bean in fields, so the completion handler knows which
 * row to change. The subscription is registered in initData before the first download and removed
 * in onDestroy.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.FriendGroupManagementAdapter;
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
 * The adapter reports edit and delete clicks through OnFriendGroupManagementListener, and the
 * add/edit popup reports its input through OnFriendGroupListener. Both call back into this
 * activity.
 */
public class FriendGroupManagementActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, FriendGroupManagementAdapter.OnFriendGroupManagementListener,
        FriendGroupPop.OnFriendGroupListener
{

    @BindView(R.id.ll_friend_group_management) LinearLayout mLlFriendGroupManagement;
    @BindView(R.id.srl_friend_group_management) SwipeRefreshLayout mSrlFriendGroupManagement;
    @BindView(R.id.rv_friend_group_management) RecyclerView mRvFriendGroupManagement;
    @BindView(R.id.ll_no_data) LinearLayout mLlNoData;

    private FriendGroupManagementAdapter mFriendGroupManagementAdapter;
    /**
     * Last row chosen for edit or delete. The rename and delete completion events apply their
     * change to this row, so a newer click overwrites what an earlier pending request will use.
     */
    private FriendGroupBean mClickFriendGroupBean;
    private int mClickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group_management);

        // Must run before initView, because the @BindView fields stay null until binding.
        ButterKnife.bind(this);

        // 初始化控件
        initView();

        // 初始化数据
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.group_management),
                ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightText(this, getString(R.string.add));

        mRvFriendGroupManagement.setLayoutManager(new LinearLayoutManager(this));
        mFriendGroupManagementAdapter = new FriendGroupManagementAdapter();
        mFriendGroupManagementAdapter.setOnFriendGroupManagementListener(this);
        mRvFriendGroupManagement.setAdapter(mFriendGroupManagementAdapter);
        mSrlFriendGroupManagement.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this))
        {
            // EventBus throws if the same subscriber registers twice, so the check guards against
            // a repeated call.
            EventBus.getDefault().register(this);
        }

        // 获取更新分组数据
        updateFriendGroupData();
    }

    @Override
    public void onRefresh() {
        updateFriendGroupData();
    }

    /**
     * 获取更新分组数据
     */
    private void updateFriendGroupData() {
        // The spinner turns on here and turns off only when
        // EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE is handled, whether the download succeeded or
        // failed.
        mSrlFriendGroupManagement.setRefreshing(true);
        // Returns nothing. The group list comes back as the payload of the download-complete
        // event.
        HttpHelper.getInstance().downloadFriendGroupRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this))
        {
            // Stops delivery to a destroyed activity, whose views and adapter would otherwise
            // still be touched by late replies.
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.tv_toolbar_right})
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_toolbar_right:
                // 新增分组
                FriendGroupPop addFriendGroupPop = new FriendGroupPop(0,
                        FriendGroupManagementActivity.this, this, null);
                addFriendGroupPop.showPopInViewCenter(mLlFriendGroupManagement);
                break;
        }
    }

    /**
     * EventBus 消息处理
     *
     * @param eventBusMessageBean 消息数据对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        String flag = eventBusMessageBean.getFlag();

        // Flags not listed here are ignored, so events posted for other screens pass through
        // unchanged.
        switch (flag)
        {
            case "EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE":
                // 获取分组请求回调
                mSrlFriendGroupManagement.setRefreshing(false);

                // Only an ArrayList payload counts as success. Any other payload skips the adapter
                // and goes straight to showResponseToast below.
                if (messageObject instanceof ArrayList<?>)
                {
                    // 成功
                    List<FriendGroupBean> friendGroupBeanList =
                            (List<FriendGroupBean>) messageObject;

                    // An empty list clears the adapter's current rows and shows the no-data view.
                    if (friendGroupBeanList.size() > 0)
                    {
                        mFriendGroupManagementAdapter.setFriendGroupBeanList(friendGroupBeanList);
                        mLlNoData.setVisibility(View.GONE);
                    }
                    else
                    {
                        // 数据为空
                        mFriendGroupManagementAdapter.setFriendGroupBeanList(friendGroupBeanList);
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }

                // Runs for every outcome of this case, success included, with the raw payload.
                ServiceUtil.showResponseToast(messageObject);
                break;

            // Matches the flag that onAddGroup passes to addGroupRequest, which is how the add
            // reply is routed here.
            case "EVENT_BUS_ADD_GROUP_COMPLETE3":
                // 新增分组请求回调

                if (messageObject instanceof FriendGroupBean)
                {
                    // The returned bean is appended to the adapter without reloading the whole
                    // list.
                    ToastUtils.showShort("添加分组请求发送成功！");
                    // 成功
                    FriendGroupBean friendGroupBean = (FriendGroupBean) messageObject;

                    // 更新适配器
                    mFriendGroupManagementAdapter.addFriendGroupBean(friendGroupBean);
                }

                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE":
                // A Boolean payload is treated as success. The row is replaced with the bean
                // stored by onEditGroup, not with anything from the reply.
                if (messageObject instanceof Boolean)
                {
                    ToastUtils.showShort("修改分组名称请求发送成功！");
                    // 更新适配器
                    mFriendGroupManagementAdapter
                            .updateFriendGroupBean(mClickPosition, mClickFriendGroupBean);
                }

                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_DELETE_GROUP_COMPLETE":
                // Removes the row at the stored position. Its index comes from onDeleteGroup, not
                // from the reply.
                if (messageObject instanceof Boolean)
                {
                    ToastUtils.showShort("删除分组请求发送成功！");
                    // 更新适配器
                    mFriendGroupManagementAdapter.deleteFriendGroupBean(mClickPosition);
                }

                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }

    @Override
    public void onEditGroup(int position, FriendGroupBean friendGroupBean) {
        // Stored so the rename completion event can find the row to update.
        mClickPosition = position;
        mClickFriendGroupBean = friendGroupBean;

        FriendGroupPop editFriendGroupPop = new FriendGroupPop(1,
                FriendGroupManagementActivity.this, this, friendGroupBean);
        editFriendGroupPop.showPopInViewCenter(mLlFriendGroupManagement);
    }

    @Override
    public void onDeleteGroup(int position, FriendGroupBean friendGroupBean) {
        mClickPosition = position;
        mClickFriendGroupBean = friendGroupBean;

        // The delete request is sent only from the positive button. The negative button has a null
        // listener and only dismisses the dialog.
        String tipContent = getString(R.string.delete_group_tips);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(tipContent);
        builder.setPositiveButton(R.string.define, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the method parameter captured by the listener, not mClickFriendGroupBean,
                // so this request always targets the row clicked for this dialog.
                HttpHelper.getInstance().deleteFriendGroupRequest(friendGroupBean);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onAddGroup(String groupName) {
        // The second argument is the flag that the reply is posted under, and getEventBusMessage
        // switches on it.
        HttpHelper.getInstance().addGroupRequest(groupName, "EVENT_BUS_ADD_GROUP_COMPLETE3");
    }

    @Override
    public void onUpdateGroupName(FriendGroupBean friendGroupBean) {
        // The adapter is not touched here. The row changes only when the rename completion event
        // arrives.
        HttpHelper.getInstance().updateGroupNameRequest(friendGroupBean);
    }
}
