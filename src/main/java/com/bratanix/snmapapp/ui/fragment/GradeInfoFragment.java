/*
 * Shows a paged list of grade info of one type, which is passed in through the fragment arguments.
 * Pull-to-refresh, load-more, the reload button and onPageSelected set the page state and call
 * updateGradeInfoData, which shows the overlay and asks HttpHelper for a page. The page arrives on
 * the main thread as an EventBus message, and mIsLoadMore decides whether it replaces the list or
 * is appended to it. Nothing is loaded when the view is created; the first request comes from one
 * of those triggers.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.GradeInfoAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 等级信息
 */
public class GradeInfoFragment extends Fragment {

    @BindView(R.id.rv_grade_info)
    XRecyclerView mRvGradeInfo;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    Unbinder mUnbinder;

    /**
     * Five items per page. Pages are numbered from 1; load-more adds 1 to the index.
     */
    private int mRefreshPageNum = 5;
    private int mRefreshPageIndex = 1;
    /**
     * Records whether the request in flight is a load-more, so the result handler knows to append
     * rather than replace, and which spinner to stop.
     */
    private boolean mIsLoadMore = false;

    /**
     * The adapter is created with the fragment, not with its view, so its list outlives a view
     * that is recreated.
     */
    private GradeInfoAdapter mGradeInfoAdapter = new GradeInfoAdapter();
    private int mGradeInfoType;

    public GradeInfoFragment() {
    }

    /**
     * The type is kept in the arguments, which survive the fragment being recreated through the
     * no-argument constructor.
     */
    public GradeInfoFragment(int gradeInfoType) {
        Bundle arguments = new Bundle();
        arguments.putInt("gradeInfoType", gradeInfoType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the type put there by the one-argument constructor.
        mGradeInfoType = getArguments().getInt("gradeInfoType");
        View view = inflater.inflate(R.layout.fragment_grade_info, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        // tv_loading is not a bound field, so it is looked up directly.
        TextView tvLoading = view.findViewById(R.id.tv_loading);
        tvLoading.setText(getString(R.string.loading));
        mRvGradeInfo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvGradeInfo.setAdapter(mGradeInfoAdapter);
        mRvGradeInfo.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mIsLoadMore = false;
                mRefreshPageIndex = 1;
                updateGradeInfoData();
                // A refresh starts again at page 1 and hides the end-of-list footer.
                mGradeInfoAdapter.setShowFooter(false);
            }

            @Override
            public void onLoadMore() {
                mIsLoadMore = true;
                // The index goes up before the request and is rolled back if the page fails to
                // arrive.
                mRefreshPageIndex++;
                updateGradeInfoData();
            }
        });
    }

    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void updateGradeInfoData() {
        mLlLoading.setVisibility(View.VISIBLE);
        // The arguments are passed in the order type, page size, page index.
        HttpHelper.getInstance().downloadGradeInfoRequest(mGradeInfoType, mRefreshPageNum, mRefreshPageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mUnbinder.unbind();
    }

    @OnClick(R.id.tv_reload)
    void reload() {
        mIsLoadMore = false;
        mRefreshPageIndex = 1;
        updateGradeInfoData();
    }

    /**
     * EventBus消息接收和分发
     *
     * @param messageBean 消息bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        Object obj = messageBean.getMessageObject();
        String flag = messageBean.getFlag();
        // Only the grade-info completion flag is handled; other flags pass through unchanged.
        switch (flag) {
            case "EVENT_BUS_DOWNLOAD_GRADE_INFO_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                // A result that is not an ArrayList counts as a failed request.
                if (obj instanceof ArrayList) {
                    List gradeInfoList = (ArrayList) obj;
                    // For example, page 1 with 5 items replaces the list, and a load-more page 2
                    // with 3 items appends to give 8.
                    if (!mIsLoadMore) {
                        mGradeInfoAdapter.setGradeInfoBeanList(gradeInfoList);
                    } else {
                        if (gradeInfoList.size() > 0) {
                            mGradeInfoAdapter.addGradeInfoBeanList(gradeInfoList);
                        } else {
                            // An empty load-more page shows the footer.
                            mGradeInfoAdapter.setShowFooter(true);
                        }
                    }
                    // Each request type ends its own spinner, and the load-more flag is cleared
                    // once that request is done.
                    if (!mIsLoadMore) {
                        mRvGradeInfo.refreshComplete();
                    } else {
                        mRvGradeInfo.loadMoreComplete();
                        mIsLoadMore = false;
                    }
                } else if (mIsLoadMore) {
                    // A failed load-more rolls the page back, say from 3 to 2, so the next
                    // load-more asks for page 3 again.
                    mRefreshPageIndex--;
                    mRvGradeInfo.loadMoreComplete();
                    mIsLoadMore = false;
                } else {
                    mRvGradeInfo.refreshComplete();
                }
                // The toast is shown for successes and failures alike; ServiceUtil decides what to
                // show for obj.
                ServiceUtil.showResponseToast(obj);
                getRvHasData();
                break;
        }
    }

    /**
     * 列表无数据，隐藏，UI处理
     */
    private void getRvHasData() {
        // The list is shown only when the adapter has at least one item.
        if (mGradeInfoAdapter != null && mGradeInfoAdapter.getItemCount() > 0) {
            mRvGradeInfo.setVisibility(View.VISIBLE);
        } else {
            mRvGradeInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Resets paging to page 1 with size 5 and reloads, replacing the current list.
     */
    public void onPageSelected() {
        mRefreshPageNum = 5;
        mRefreshPageIndex = 1;
        // Clearing the load-more flag makes the result replace the list rather than add to it.
        mIsLoadMore = false;
        updateGradeInfoData();
    }
}
