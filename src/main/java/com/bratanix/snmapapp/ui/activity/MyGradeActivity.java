/*
 * Shows the user's points screen: a total, income/exchange/expense counts, a five-column grid of
 * today's points and a three-tab pager of detail fragments. onCreate binds the views, sets up the
 * toolbar, swipe-refresh, grid and pager, then registers on the EventBus and fires two HTTP
 * requests. Each result comes back later as an EventBusMessageBean on the main thread, picked by
 * its flag string, and the matching handler stops the refresh spinner and fills its views.
 * Pull-to-refresh repeats the same two requests, and onDestroy unregisters from the bus.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.GradeInfoViewPagerAdapter;
import com.bratanix.snmapapp.adapter.TodayGradeAdapter;
import com.bratanix.snmapapp.bean.normalbean.CountGradeBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.TotalGradeAndTodayGradeBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.fragment.GradeInfoFragment;
import com.bratanix.snmapapp.ui.widget.VpSwipeRefreshLayout;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGradeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.srl_my_grade)
    VpSwipeRefreshLayout mSrlMyGrade;
    @BindView(R.id.tv_total_grade)
    TextView mTvTotalGrade;
    @BindView(R.id.tv_income)
    TextView mTvIncome;
    @BindView(R.id.tv_exchange)
    TextView mTvExchange;
    @BindView(R.id.tv_expend)
    TextView mTvExpend;
    @BindView(R.id.rv_today_grade)
    RecyclerView mRvTodayGrade;
    @BindView(R.id.tab_grade_info)
    TabLayout mTabGradeInfo;
    @BindView(R.id.vp_grade_info)
    ViewPager mVpGradeInfo;

    private TodayGradeAdapter mTodayGradeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_grade);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this,getString(R.string.my_grade), ToolbarUtil.TOOLBAR_TYPE_OF_WHITE);
        ToolbarUtil.setToolbarRightText(this, getString(R.string.grade_rule));
        mSrlMyGrade.setOnRefreshListener(this);

        initTodayGradeRv();
        initGradeInfoVp();
    }

    private void initTodayGradeRv() {
        mRvTodayGrade.setLayoutManager(new GridLayoutManager(this, 5));
        mTodayGradeAdapter = new TodayGradeAdapter();
        mRvTodayGrade.setAdapter(mTodayGradeAdapter);
    }

    private void initGradeInfoVp() {
        final List<GradeInfoFragment> fragmentList = new ArrayList<>();
        // List order is tab order, so these fragments sit at positions 0, 1 and 2, and any
        // restored fragment's tag suffix must fall in that range.
        fragmentList.add(new GradeInfoFragment(0));
        fragmentList.add(new GradeInfoFragment(1));
        fragmentList.add(new GradeInfoFragment(-1));
        // Made again (e.g. turned), the pager shows the restored fragments, tagged
        // "android:switcher:<pager id>:<position>", so the page listener is pointed at those.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof GradeInfoFragment) {
                // The position is the text after the last colon: a tag ending in ":2" replaces
                // slot 2, so the listener below calls the fragment the pager really shows rather
                // than a fresh, unattached one.
                fragmentList.set(Integer.parseInt(restored.getTag().substring(restored.getTag().lastIndexOf(':') + 1)), (GradeInfoFragment) restored);
            }
        }
        // Adapter and listener share this one list, so both see the same fragment instances.
        GradeInfoViewPagerAdapter adapter = new GradeInfoViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mVpGradeInfo.setAdapter(adapter);
        mTabGradeInfo.setupWithViewPager(mVpGradeInfo);
        mVpGradeInfo.setCurrentItem(0);
        mVpGradeInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This fires on every scroll frame, not once per page change. The position is the
                // leftmost visible page, so a swipe from tab 0 to 1 keeps calling fragment 0 until
                // the offset reaches the next page.
                fragmentList.get(position).onPageSelected();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 刷新数据
        updateMyGradeData();
    }

    @Override
    public void onRefresh() {
        // 刷新数据
        updateMyGradeData();
    }

    private void updateMyGradeData() {
        // The spinner is shown before both requests. Whichever completion event comes first hides
        // it, even if the other request is still pending.
        mSrlMyGrade.setRefreshing(true);
        //请求积分数据
        HttpHelper.getInstance().downloadTotalGradeAndTodayGradeRequest();
        HttpHelper.getInstance().downloadCountGradeRequest();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from holding this activity and from delivering events
        // to views that are gone.
        super.onDestroy();
        // 反注册事件总线
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.tv_toolbar_right})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_toolbar_right:
                // The only handled click is the toolbar's right text, and it just shows a short
                // toast.
                ToastUtils.showShort("暂无积分规则");
                break;
            default:
                break;
        }
    }

    /**
     * MAIN delivery lets the handler touch views directly, whatever thread the HTTP result was
     * posted from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object message = eventBusMessageBean.getMessageObject();

        switch (eventBusMessageBean.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE":
                // The spinner stops even when the payload is not the expected type, so a bad
                // result never leaves it spinning.
                mSrlMyGrade.setRefreshing(false);
                if (message instanceof TotalGradeAndTodayGradeBean) {
                    TotalGradeAndTodayGradeBean totalGradeAndTodayGradeBean = (TotalGradeAndTodayGradeBean) message;
                    // 刷新总积分
                    mTvTotalGrade.setText(String.valueOf(totalGradeAndTodayGradeBean.totalGrade));
                    // 刷新今日积分
                    mTodayGradeAdapter.setTodayGrade(totalGradeAndTodayGradeBean);
                }
                break;
            case "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE":
                mSrlMyGrade.setRefreshing(false);
                if(message instanceof CountGradeBean){
                    CountGradeBean countGradeBean = (CountGradeBean) message;
                    // 刷新总收入
                    mTvIncome.setText("+"+countGradeBean.income);
                    // 刷新兑换次数
                    mTvExchange.setText(countGradeBean.exchange+"次");
                    // 刷新总支出
                    mTvExpend.setText("-"+countGradeBean.expend);
                }
                break;
            default:
                break;
        }
    }
}
