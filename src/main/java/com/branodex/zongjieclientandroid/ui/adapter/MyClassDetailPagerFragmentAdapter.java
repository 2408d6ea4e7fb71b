/*
 * Pager for a class detail screen with four fixed pages, in the order course, task, test and note,
 * each fragment built up front from the same Bundle object. The page count and the titles both
 * come from the titles array, while getItem serves only the four prebuilt fragments and returns
 * null for any other index, so the titles should number four and follow that order.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.branodex.zongjieclientandroid.ui.fragment.course.CoursePagerFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.NotePagerFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.TaskPagerFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.TestPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 讲课页的适配器
 * 1.课程
 * 2.作业
 * 3.测验
 * 4.讲义
 */


public class MyClassDetailPagerFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private Bundle mBundle;
    private String[] mTitles;

    public MyClassDetailPagerFragmentAdapter(FragmentManager fm, Bundle bundle, String... Titles) {
        super(fm);
        this.mTitles = Titles;
        this.mBundle = bundle;
        mFragments.clear();
        mFragments.add(CoursePagerFragment.newInstance(mBundle));
        mFragments.add(TaskPagerFragment.newInstance(mBundle));
        mFragments.add(TestPagerFragment.newInstance(mBundle));
        mFragments.add(NotePagerFragment.newInstance(mBundle));
    }

    @Override
    public Fragment getItem(int i) {
        if (i >= 0 && i < mFragments.size()) {
            return mFragments.get(i);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
