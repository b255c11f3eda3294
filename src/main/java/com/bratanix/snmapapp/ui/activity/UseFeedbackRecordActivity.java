/*
 * Shows the user's feedback records as a paged list of five per page, requested through HttpHelper
 * and answered later as an EventBus message. The first load, a pull-down refresh and the reload
 * button all reset to page 1 and replace the adapter's list, while a load-more moves to the next
 * page and appends. mIsLoadMore carries the kind of request in flight from the call to the
 * completion handler, which uses it to choose between replacing and appending. The loading view is
 * shown on each request and hidden when the completion message arrives.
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
import com.bratanix.snmapapp.adapter.UseFeedbackRecordAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 使用反馈记录页面
 */
public class UseFeedbackRecordActivity extends BaseActivity {

    @BindView(R.id.rv_use_feedback)
    XRecyclerView mRvUseFeedback; //使用反馈记录列表
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;//加载动画页面

    private UseFeedbackRecordAdapter mUseFeedbackRecordAdapter; //使用反馈记录适配器
    /**
     * Page size passed unchanged with every request.
     */
    private int mRefreshPageNum = 5; //刷新页面列表数量
    /**
     * 1-based page number: reset to 1 for refresh or reload, raised before each load-more, and
     * stepped back when that load-more fails.
     */
    private int mRefreshPageIndex = 1; //刷新页面列表第几页
    /**
     * Set just before a request and read by the completion handler to choose between replacing and
     * appending; cleared once a load-more finishes.
     */
    private boolean mIsLoadMore = false; //是否加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_feedback_record);
        ButterKnife.bind(this);

        // initView must run first, because initData sends a request whose handler uses the adapter
        // created there.
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.mine_feedback), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        TextView loadingTextView = findViewById(R.id.tv_loading);
        loadingTextView.setText(getString(R.string.loading));

        mRvUseFeedback.setLayoutManager(new LinearLayoutManager(this));
        mUseFeedbackRecordAdapter = new UseFeedbackRecordAdapter(this);
        mRvUseFeedback.setAdapter(mUseFeedbackRecordAdapter);
        mRvUseFeedback.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() { //下拉刷新
                //加载第一页的数据
                mIsLoadMore = false;
                mRefreshPageIndex = 1;
                updateUseFeedbackData();
                // Hides the "no more data" footer that an earlier empty load-more may have shown,
                // since the list starts again from page 1.
                mUseFeedbackRecordAdapter.setShowFooter(false);
            }

            @Override
            public void onLoadMore() { //加载下一页的数据
                mIsLoadMore = true;
                // Raised before the request so it asks for the next page; e.g. after page 1, the
                // first load-more sends index 2.
                mRefreshPageIndex++;
                updateUseFeedbackData();
            }
        });
    }

    private void initData() {
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a repeated call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Registration comes first so the handler is in place when the result is posted.
        updateUseFeedbackData();
    }

    /**
     * 更新使用反馈记录
     */
    private void updateUseFeedbackData() {
        // Shown on every request path and hidden again only by the completion handler.
        mLlLoading.setVisibility(View.VISIBLE);

        // The handler below expects the result as an EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE
        // message.
        HttpHelper.getInstance().downloadUseFeedbackRequest(mRefreshPageNum, mRefreshPageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering stops messages from reaching an activity whose views are gone.
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.tv_reload)
    void reload() {
        // Reload restarts from page 1 and replaces the list.
        mIsLoadMore = false;
        mRefreshPageIndex = 1;
        updateUseFeedbackData();
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean message) {
        Object messageObject = message.getMessageObject();
        switch (message.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE": //下载使用反馈记录完成
                mLlLoading.setVisibility(View.GONE);

                // A LinkedList payload counts as success; any other payload counts as failure and
                // is only passed on to the toast helper.
                if (messageObject instanceof LinkedList) {
                    LinkedList mUseFeedbackRecordBeanList = (LinkedList) messageObject;
                    if (!mIsLoadMore) { //不是加载更多，刷新
                        mUseFeedbackRecordAdapter.setUseFeedbackRecordBeanList(mUseFeedbackRecordBeanList);
                    } else { //加载更多
                        // An empty page on load-more means the end was reached, so the footer is
                        // shown instead of appending anything.
                        if (mUseFeedbackRecordBeanList.size() > 0) { //还有数据
                            mUseFeedbackRecordAdapter.addUseFeedbackBeanList(mUseFeedbackRecordBeanList);
                        } else { //没有数据了
                            mUseFeedbackRecordAdapter.setShowFooter(true);
                        }
                    }
                    if (!mIsLoadMore) {
                        // refreshComplete ends the pull-down state and loadMoreComplete ends the
                        // load-more state, matching the request that was made.
                        mRvUseFeedback.refreshComplete();
                    } else {
                        mRvUseFeedback.loadMoreComplete();
                        mIsLoadMore = false;
                    }
                } else if (mIsLoadMore) {
                    // Undo the earlier increment so the next load-more asks for the same page
                    // again; e.g. a failed request for page 3 leaves the index at 2.
                    mRefreshPageIndex--;
                    mRvUseFeedback.loadMoreComplete();
                    mIsLoadMore = false;
                } else {
                    mRvUseFeedback.refreshComplete();
                }

                // Called on success and failure alike, with the raw payload.
                ServiceUtil.showResponseToast(messageObject);
                // Hides the list when the adapter holds no items, e.g. after a refresh returns an
                // empty list or the first load fails.
                getRvHasData();
                break;
            default:
                break;
        }
    }

    private void getRvHasData() {
        // The null check covers a call made before initView has created the adapter.
        if (mUseFeedbackRecordAdapter != null && mUseFeedbackRecordAdapter.getItemCount() > 0) {
            mRvUseFeedback.setVisibility(View.VISIBLE);
        } else {
            mRvUseFeedback.setVisibility(View.GONE);
        }
    }
}
