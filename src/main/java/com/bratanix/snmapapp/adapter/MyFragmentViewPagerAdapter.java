/*
 * Pages a caller-supplied fragment list, with the lifecycle behavior chosen by the caller rather
 * than fixed.
 */
package com.bratanix.snmapapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 描述: 通用 Fragment ViewPager 适配器，behavior 为 FragmentPagerAdapter 的 BEHAVIOR_* 值
 */
public class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;

    public MyFragmentViewPagerAdapter(FragmentManager fm, int behavior, List<Fragment> fragmentList) {
        super(fm, behavior);
        // The list is kept by reference. After changing it, call notifyDataSetChanged so getCount
        // and getItem stay in line with what the pager shows.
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
}
