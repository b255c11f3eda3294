/*
 * Pages a caller-supplied fragment list in list order, with no page titles.
 */
package com.bratanix.snmapapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 描述: 登录界面 ViewPager 适配器（密码登录、验证码登录）
 */
public class LoginPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;

    public LoginPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        // Only the current page's fragment is resumed and the rest are held at STARTED, so their
        // onResume runs only when they are shown.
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
}
