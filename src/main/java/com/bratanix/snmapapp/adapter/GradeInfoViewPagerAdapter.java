/*
 * Pages a caller-supplied list of fragments and labels each page from a fixed three-title array.
 */
package com.bratanix.snmapapp.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bratanix.snmapapp.ui.fragment.GradeInfoFragment;

import java.util.List;

/**
 * 描述: 积分明细 ViewPager 适配器，页面顺序与标题顺序一致：全部、收入、支出
 */
public class GradeInfoViewPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"全部", "收入", "支出"};
    private List<GradeInfoFragment> mFragmentList;

    public GradeInfoViewPagerAdapter(FragmentManager fm, List<GradeInfoFragment> fragmentList) {
        // With this behavior only the visible page's fragment moves to RESUMED, and the others
        // stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    // TabLayout.setupWithViewPager 从这里取标签文字
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by position, so the list must hold no more than three fragments, or
        // positions 3 and up throw.
        return TITLES[position];
    }
}
