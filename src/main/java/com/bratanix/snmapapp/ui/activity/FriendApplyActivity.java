/*
 * Shows a user's friend requests in two stacked lists, pending ones that can be tapped and
 * completed ones, and lets the user accept them. Every server call goes out through HttpHelper,
 * and each result comes back as an EventBusMessageBean that getEventBusMessage handles on the main
 * thread, keyed by its flag string. Tapping a pending item either sends a pass request at once or
 * opens AddFriendRemarksActivity. The AddFriendListener callbacks onSendPostscript and onAddGroup
 * send their own requests. Pass results are paired with items through mPassingBeans in send order,
 * and setDividerVisibility must run after any list change to keep the lists and divider in step.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.FriendApplyAdapter;
import com.bratanix.snmapapp.bean.jsonbean.FriendApplyBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.AddFriendPop;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ---------------------------------------------
 * <p>FriendApplyActivity</p>
 * ---------------------------------------------
 * <p>好友申请页 Activity</p>
 * ---------------------------------------------
 * <p>※   @Override</p>
 * <p>※   protected void onCreate(Bundle savedInstanceState)</p>
 * <p>※   private void initView()</p>
 * <p>※   private void initData()</p>
 * <p>※   public void onRefresh() {</p>
 * <p>※   private void updateFriendApplyData()</p>
 * <p>※   protected void onDestroy()</p>
 * <p>※   public void getEventBusMessage(EventBusMessageBean eventBusMessageBean)</p>
 * <p>※   private void setDividerVisibility()</p>
 * <p>※   public void onItemClick(FriendApplyBean.CertifiedBean certifiedBean)</p>
 * <p>※   public void onAddFriend(String remarks)</p>
 * <p>※   public void onSendPostscript(FriendBean friendBean, String remarks, String postscript, String friendGroup)</p>
 * <p>□   public void onDismiss()</p>
 * <p>※   public void onAddGroup(String friendGroup)</p>
 * <p>□   public void onFriendApplicationGetMessage(String applicationId)</p>
 * <p>□   public void onPassFriendApplicationGetMessage(String applicationId)</p>
 * <p>□   private LinearLayoutManager getNoScrollLayoutManager()</p>
 * <p>■   public class FriendApplyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FriendApplyAdapter.OnItemClickListener, AddFriendPop.AddFriendListener</p>
 * ---------------------------------------------
 */
public class FriendApplyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FriendApplyAdapter.OnItemClickListener, AddFriendPop.AddFriendListener {

    /**
     * 待通过好友申请
     */
    private FriendApplyAdapter mIncompleteAdapter;
    /**
     * 已成为好友
     */
    private FriendApplyAdapter mCompleteAdapter;
    /**
     * Pending requests; this is the only list given a click listener, so only its items reach
     * onItemClick.
     */
    @BindView(R.id.rv_incomplete)
    RecyclerView mRvIncomplete;
    /**
     * Completed requests, for display only; items move here one at a time after a successful pass.
     */
    @BindView(R.id.rv_complete)
    RecyclerView mRvComplete;
    @BindView(R.id.ll_friend_apply)
    LinearLayout mLlFriendApply;
    @BindView(R.id.srl_friend_apply)
    SwipeRefreshLayout mSrlFriendApply;
    /**
     * Wraps both lists; it is hidden in favour of mLlNoData when a download returns two empty
     * lists.
     */
    @BindView(R.id.sv_friend_apply)
    NestedScrollView mSvFriendApply;
    /**
     * Shown only while both lists have items.
     */
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData;

    /**
     * Built in initView with this activity as its listener; it receives the downloaded group list
     * and newly added groups, and is dismissed after a successful pass.
     */
    private AddFriendPop mAddFriendPop;
    /**
     * The item clicked last. onSendPostscript and the result of a pass sent from
     * AddFriendRemarksActivity act on this bean, so it must be set before any pass request goes
     * out. It stays null until the first click.
     */
    private FriendApplyBean.CertifiedBean mCertifiedBean;
    /**
     * Items whose pass requests are awaiting a result, in the order the requests were sent.
     */
    private final LinkedList<FriendApplyBean.CertifiedBean> mPassingBeans = new LinkedList<>();

    /**
     * Binding must come before initView, which uses the bound views, and initView before initData,
     * whose results are written into the adapters and popup that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_apply);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.add_apply), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        // Both lists use a layout manager that cannot scroll, so the outer NestedScrollView
        // scrolls them as one page.
        mRvIncomplete.setLayoutManager(getNoScrollLayoutManager());
        mIncompleteAdapter = new FriendApplyAdapter();
        mRvIncomplete.setAdapter(mIncompleteAdapter);
        // Only the pending adapter gets the listener, so tapping a completed item does nothing.
        mIncompleteAdapter.setOnItemClickListener(this);

        mRvComplete.setLayoutManager(getNoScrollLayoutManager());
        mCompleteAdapter = new FriendApplyAdapter();
        mRvComplete.setAdapter(mCompleteAdapter);

        mSrlFriendApply.setOnRefreshListener(this);
        mAddFriendPop = new AddFriendPop(this, this, false);
    }

    /**
     * Returns a new LinearLayoutManager that refuses vertical scrolling; each call makes a fresh
     * instance because a layout manager can be attached to only one RecyclerView.
     */
    private LinearLayoutManager getNoScrollLayoutManager() {
        return new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    private void initData() {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated call from throwing; registering before the requests go out means their results
        // are not missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateFriendApplyData();
        HttpHelper.getInstance().downloadFriendGroupRequest();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads the whole list; the spinner is stopped in the download case of
        // getEventBusMessage.
        updateFriendApplyData();
    }

    /**
     * 获取好友申请列表数据
     */
    private void updateFriendApplyData() {
        // Starts the spinner for the first load too, not only for pull to refresh.
        mSrlFriendApply.setRefreshing(true);
        HttpHelper.getInstance().downloadFriendApplyRequest();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops results that arrive after the screen closes from reaching views that
        // are gone.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus消息接收
     * 下载好友申请列表 or 获取添加好友所需要的分组信息
     *
     * @param eventBusMessageBean 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        // The payload type depends on the flag, so each case checks it with instanceof before
        // casting.
        Object messageObject = eventBusMessageBean.getMessageObject();
        // Flags are matched as exact strings, so each case must use the same spelling as the code
        // that posts the event.
        switch (eventBusMessageBean.getFlag()) {
            case "EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE":
                // 下载完毕后，SwipeRefreshLayout停止刷新动画
                mSrlFriendApply.setRefreshing(false);
                // A payload that is not a FriendApplyBean leaves the lists untouched; only the
                // spinner stops.
                if (messageObject instanceof FriendApplyBean) {
                    FriendApplyBean friendApplyBean = (FriendApplyBean) messageObject;
                    LinkedList<FriendApplyBean.CertifiedBean> incomplete = friendApplyBean.incomplete;
                    LinkedList<FriendApplyBean.CertifiedBean> complete = friendApplyBean.complete;
                    // Example: 2 pending and 0 completed shows the scroll view; 0 and 0 hides it
                    // and shows mLlNoData without passing the empty lists to the adapters.
                    if (incomplete.size() > 0 || complete.size() > 0) {
                        mIncompleteAdapter.setCertifiedBeanList(incomplete);
                        mCompleteAdapter.setCertifiedBeanList(complete);
                        mSvFriendApply.setVisibility(View.VISIBLE);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        mSvFriendApply.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                    // Runs in both branches so each list's visibility and the divider follow the
                    // adapters' counts.
                    setDividerVisibility();
                }
                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE":
                // The cast is unchecked; the list's items are taken to be FriendGroupBean.
                if (messageObject instanceof ArrayList) {
                    ArrayList<FriendGroupBean> friendGroupList = (ArrayList<FriendGroupBean>) messageObject;
                    mAddFriendPop.setFriendGroupList(friendGroupList);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE":
                // Taken before the payload check, so every pass result, even one with a
                // non-Boolean payload, consumes the oldest queued item. When the queue is empty,
                // as for a pass this screen did not queue, the last clicked item is used instead.
                // Example: tapping A and then B, both in state 2, queues A and B; the first result
                // moves A and the second moves B.
                FriendApplyBean.CertifiedBean passedBean = mPassingBeans.isEmpty() ? mCertifiedBean : mPassingBeans.poll();
                if (messageObject instanceof Boolean) {
                    boolean isSuccess = (boolean) messageObject;
                    if (isSuccess) {
                        ToastUtils.showShort("认证发送成功！");
                        // Moves the item this request was sent for from pending to completed.
                        mIncompleteAdapter.deleteCertifiedBean(passedBean);
                        mCompleteAdapter.addCertifiedBean(passedBean);
                        mAddFriendPop.dismiss();
                        // Recomputed because one list shrank and the other grew; for example,
                        // passing the last pending item hides the pending list and the divider.
                        setDividerVisibility();
                    } else {
                        // On failure the item stays in the pending list and its queue entry is
                        // already gone, so tapping it again queues and sends a new request.
                        ToastUtils.showShort("认证发送失败！");
                    }
                }
                break;

            case "EVENT_BUS_ADD_GROUP_COMPLETE2":
                // Adds the new group to the popup without downloading the group list again.
                if (messageObject instanceof FriendGroupBean) {
                    ToastUtils.showShort("添加分组请求发送成功！");
                    FriendGroupBean friendGroupBean = (FriendGroupBean) messageObject;
                    mAddFriendPop.addFriendGroupBean(friendGroupBean);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            default:
                break;
        }
    }

    /**
     * 设置列表及分割线的显示隐藏
     */
    private void setDividerVisibility() {
        // 无数据时隐藏对应列表
        mRvIncomplete.setVisibility(mIncompleteAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        // Each list is hidden when empty so it takes no space in the page.
        mRvComplete.setVisibility(mCompleteAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        // 控制分组中间分隔线显示隐藏
        boolean showDivider = mIncompleteAdapter.getItemCount() != 0 && mCompleteAdapter.getItemCount() != 0;
        // Example: 3 pending and 0 completed hides the divider; 3 pending and 1 completed shows
        // it.
        mDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击待通过好友申请中的Item
     *
     * @param certifiedBean 待通过好友申请Bean
     */
    @Override
    public void onItemClick(FriendApplyBean.CertifiedBean certifiedBean) {
        // Stored before any request so onSendPostscript can act on this same item.
        mCertifiedBean = certifiedBean;
        // An item in state 2 is passed at once without remarks (final argument false); any other
        // state opens AddFriendRemarksActivity with the friend's id and name and the apply id
        // instead.
        if (certifiedBean.certifiedState == 2) {
            // Queued before the request so that its result, whenever it arrives, finds this item.
            mPassingBeans.add(certifiedBean);
            HttpHelper.getInstance().throughFriendApplyRequest(certifiedBean.applyId, certifiedBean.friendBean.friendId, false);
        } else {
            FriendBean friendBean = certifiedBean.friendBean;
            AddFriendRemarksActivity.startActivity(this, 1, friendBean.friendId,
                    friendBean.friendName, certifiedBean.applyId);
        }
    }

    /**
     * 通过好友申请
     *
     * @param friendBean   发送申请信息的好友Bean
     * @param remarks      备注
     * @param postscript   申请附言
     * @param friendGroup  选择的好友分组
     */
    @Override
    public void onSendPostscript(FriendBean friendBean, String remarks, String postscript, String friendGroup) {
        // Needs mCertifiedBean set by an earlier onItemClick, because the ids come from it rather
        // than from the friendBean argument. The item is queued first so the result can pair with
        // it.
        mPassingBeans.add(mCertifiedBean);
        // Unlike the bare pass in onItemClick, this sends true together with the remarks and
        // postscript.
        HttpHelper.getInstance().throughFriendApplyRequest(mCertifiedBean.applyId, mCertifiedBean.friendBean.friendId, true, remarks, postscript);
    }

    /**
     * 手动添加分组
     *
     * @param friendGroup 分组名称
     */
    @Override
    public void onAddGroup(String friendGroup) {
        // The flag passed here is the one the add-group case listens for, so the new group comes
        // back to this screen's popup.
        HttpHelper.getInstance().addGroupRequest(friendGroup, "EVENT_BUS_ADD_GROUP_COMPLETE2");
    }

    @Override
    public void onDismiss() {
    }


    @Override
    public void onAddFriend(String s) {

    }

    @Override
    public void onFriendApplicationGetMessage(String message) {
        // Reloads without starting the spinner; the download case still stops it and rebuilds both
        // lists.
        HttpHelper.getInstance().downloadFriendApplyRequest();
    }

    @Override
    public void onPassFriendApplicationGetMessage(String message) {
        // Same reload as onFriendApplicationGetMessage; the result goes through the download case.
        HttpHelper.getInstance().downloadFriendApplyRequest();
    }
}
