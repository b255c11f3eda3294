/*
 * Shows the user's system notices in a paged list loaded from the server, with pull-to-refresh,
 * load-more, per-item delete and clear-all. Each action only shows the loading overlay and sends a
 * request through HttpHelper. Results come back as EventBus messages on the main thread, told
 * apart by a flag string, and the handler then updates the adapter, the paging state and the
 * list's visibility. The activity registers with EventBus in initData and unregisters in
 * onDestroy; opening it also sends a request that marks notices as read.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.SystemNoticeAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.SystemNoticeBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemNoticeActivity extends BaseActivity implements SystemNoticeAdapter.OnSystemNoticeListener {

    @BindView(R.id.rv_system_notice)
    XRecyclerView mRvSystemNotice;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    private SystemNoticeAdapter mSystemNoticeAdapter;
    /**
     * Page size sent with every list request: 10 notices per page.
     */
    private int mRefreshPageNum = 10;
    /**
     * One-based page index: reset to 1 on refresh and reload, raised on load-more, and lowered
     * back if that load-more gets no list.
     */
    private int mRefreshPageIndex = 1;
    /**
     * Tells the completion handler whether the response replaces the list or is appended, and
     * which XRecyclerView completion call to make.
     */
    private boolean mIsLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.mine_notice), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightText(this, "清空所有");

        mRvSystemNotice.setLayoutManager(new LinearLayoutManager(this));
        mSystemNoticeAdapter = new SystemNoticeAdapter();
        mSystemNoticeAdapter.setOnSystemNoticeListener(this);
        mRvSystemNotice.setAdapter(mSystemNoticeAdapter);

        mRvSystemNotice.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mIsLoadMore = false;
                mRefreshPageIndex = 1;
                updateSystemNoticeData();
                // Turns off the footer that an empty load-more result turns on, since the list
                // starts again from page 1.
                mSystemNoticeAdapter.setShowFooter(false);
            }

            @Override
            public void onLoadMore() {
                mIsLoadMore = true;
                // Raised before the request, so after the first page the first load-more asks for
                // page 2.
                mRefreshPageIndex++;
                updateSystemNoticeData();
            }
        });
    }

    private void initData() {
        // EventBus throws when a subscriber registers twice, so the check guards any repeat call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Registration comes first so the completion event for this first request has a
        // subscriber.
        updateSystemNoticeData();
        //更新系统消息状态为已读
        HttpHelper.getInstance().updateSystemNoticeStateRequest();
    }

    /**
     * 更新系统消息数据
     */
    private void updateSystemNoticeData() {
        // The same overlay serves loading and deleting, so its text is reset on every request.
        mTvLoading.setText(getString(R.string.loading));
        mLlLoading.setVisibility(View.VISIBLE);
        HttpHelper.getInstance().downloadSystemNoticeRequest(mRefreshPageNum, mRefreshPageIndex);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.tv_toolbar_right)
    void deleteAllSystemNoticeActivity() {
        //清空所有系统消息
        mTvLoading.setText(getString(R.string.deleting));
        mLlLoading.setVisibility(View.VISIBLE);
        HttpHelper.getInstance().clearSystemNoticeRequest();
    }

    @OnClick(R.id.tv_reload)
    void reload() {
        // Same paging reset as pull-to-refresh, but it leaves the footer and the XRecyclerView
        // refresh state untouched.
        mIsLoadMore = false;
        mRefreshPageIndex = 1;
        updateSystemNoticeData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        switch (eventBusMessageBean.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                // A list payload counts as a successful fetch; anything else is handled in the
                // branches below as a failed fetch.
                if (messageObject instanceof ArrayList) {
                    List<SystemNoticeBean> systemNoticeBeans = (ArrayList<SystemNoticeBean>) messageObject;
                    if (!mIsLoadMore) {
                        mSystemNoticeAdapter.setSystemNoticeBeanList(systemNoticeBeans);
                    } else {
                        // An empty load-more page adds nothing and shows the footer instead.
                        if (systemNoticeBeans.size() > 0) {
                            mSystemNoticeAdapter.addSystemNoticeBeanList(systemNoticeBeans);
                        } else {
                            mSystemNoticeAdapter.setShowFooter(true);
                        }
                    }
                    if (!mIsLoadMore) {
                        mRvSystemNotice.refreshComplete();
                    } else {
                        mRvSystemNotice.loadMoreComplete();
                        // Reset so the next completion is treated as a refresh unless another
                        // load-more sets it again.
                        mIsLoadMore = false;
                    }
                } else if (mIsLoadMore) {
                    // Rolls back the increment from onLoadMore, so the next load-more asks for the
                    // same page again; e.g. a failed request for page 3 leaves the index at 2.
                    mRefreshPageIndex--;
                    mRvSystemNotice.loadMoreComplete();
                    mIsLoadMore = false;
                } else {
                    mRvSystemNotice.refreshComplete();
                }
                // Called on every outcome with the raw payload; what is shown is up to
                // ServiceUtil.
                ServiceUtil.showResponseToast(messageObject);
                getRvHasData();
                break;

            case "EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                // On success the payload is the deleted bean, which the adapter removes locally
                // without a new fetch.
                if (messageObject instanceof SystemNoticeBean) {
                    SystemNoticeBean systemNoticeBean = (SystemNoticeBean) messageObject;
                    mSystemNoticeAdapter.deleteSystemNoticeBean(systemNoticeBean);
                }
                ServiceUtil.showResponseToast(messageObject);
                getRvHasData();
                break;

            case "EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                // The list is fetched again after clearing, which brings the loading overlay back
                // until that download completes.
                updateSystemNoticeData();
                ServiceUtil.showResponseToast(messageObject);
                getRvHasData();
                break;

            default:
                break;
        }
    }

    private void getRvHasData() {
        // The list view is hidden whenever the adapter has no items, for example after every
        // notice has been deleted.
        if (mSystemNoticeAdapter != null && mSystemNoticeAdapter.getItemCount() > 0) {
            mRvSystemNotice.setVisibility(View.VISIBLE);
        } else {
            mRvSystemNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteSystemNotice(SystemNoticeBean systemNoticeBean) {
        mTvLoading.setText(getString(R.string.deleting));
        mLlLoading.setVisibility(View.VISIBLE);
        HttpHelper.getInstance().deleteSystemNoticeRequest(systemNoticeBean);
    }
}
