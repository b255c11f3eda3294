/*
 * Shows two project lists as swipeable pages in a ViewPager, with two tappable labels above them
 * and a CrossIndicator that follows the swipe. onCreate sets the layout, binds the views, sets the
 * toolbar and then builds the pages. From then on the page listener keeps the indicator position
 * and the label colours in step with the pager, and a label tap moves the pager to the matching
 * page. Page 0 holds the personal-created list and page 1 the joined-team list, and both the label
 * handlers and the colour logic rely on that order.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.MyFragmentViewPagerAdapter;
import com.bratanix.snmapapp.ui.fragment.MyCreatePersonalProjectListFragment;
import com.bratanix.snmapapp.ui.fragment.MyJoinTeamWorkProjectListFragment;
import com.bratanix.snmapapp.ui.widget.CrossIndicator;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectListNewActivity extends BaseActivity {
    @BindView(R.id.cross_indicator)
    CrossIndicator mCrossIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_show_my_create_project_list_fragment)
    TextView mTvShowMyCreateProjectListFragment;
    @BindView(R.id.tv_show_my_join_project_list_fragment)
    TextView mTvShowMyJoinProjectListFragment;

    /**
     * Pages in display order. An index in this list is the ViewPager position.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Titles kept at the same indices as mFragmentList.
     */
    private List<String> mFragmentTagAndIndicatorTitleList = new ArrayList<>();
    private MyFragmentViewPagerAdapter mFragmentPagerAdapter;

    /**
     * Static entry point. The caller's activity supplies the context for the explicit intent.
     */
    public static void openActivityToViewList(Activity act) {
        act.startActivity(new Intent(act, ProjectListNewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list_new);
        // Binding must follow setContentView and come before initFragmentAndViewPager, which uses
        // mViewPager and the labels.
        ButterKnife.bind(this);
        initTitle();
        initFragmentAndViewPager();
    }

    private void initFragmentAndViewPager() {
        // Both lists are cleared first so that a repeated call does not append duplicate pages and
        // titles.
        mFragmentList.clear();
        mFragmentTagAndIndicatorTitleList.clear();

        mFragmentTagAndIndicatorTitleList.add("我创建的");
        mFragmentTagAndIndicatorTitleList.add("我参与的");
        mFragmentList.add(new MyCreatePersonalProjectListFragment());
        mFragmentList.add(new MyJoinTeamWorkProjectListFragment());

        FragmentManager fm = getSupportFragmentManager();
        mFragmentPagerAdapter = new MyFragmentViewPagerAdapter(fm, 1, mFragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {

            }

            // Forwards the page index and the fractional offset to the indicator. For example,
            // halfway from page 0 to page 1 this calls scroll(0, 0.5f).
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                mCrossIndicator.scroll(arg0, arg1);
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 1 highlights the first label, which with two pages means
                // position 0.
                if(position != 1) {
                    mTvShowMyCreateProjectListFragment.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvShowMyJoinProjectListFragment.setTextColor(getResources().getColor(R.color.black));
                }
                else {
                    mTvShowMyCreateProjectListFragment.setTextColor(getResources().getColor(R.color.black));
                    mTvShowMyJoinProjectListFragment.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "我的任务", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    @OnClick({R.id.tv_show_my_create_project_list_fragment, R.id.tv_show_my_join_project_list_fragment})
    public void onClick(View view) {
        // Selecting a page here triggers onPageSelected, which recolours the labels, so this
        // method does not need to update the colours.
        switch (view.getId()) {
            case R.id.tv_show_my_create_project_list_fragment:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_show_my_join_project_list_fragment:
                mViewPager.setCurrentItem(1);
                break;
            default:break;
        }
    }
}
