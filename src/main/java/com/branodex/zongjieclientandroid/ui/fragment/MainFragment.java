/*
 * Hosts the home screen: three tab fragments (course, error notes, mine) in one container under a
 * CommonTabLayout bar. On a fresh start it creates and adds all three, showing the first; on
 * restore it finds the existing ones by tag. Tab clicks and StartMyCourseEvent both switch by
 * showing the target and hiding the fragment at mCurrent, so mCurrent must name the visible tab.
 * EventBus registration is tied to the view's lifetime.
 */
package com.branodex.zongjieclientandroid.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.StartMyCourseEvent;
import com.branodex.zongjieclientandroid.model.TabEntity;
import com.branodex.zongjieclientandroid.ui.fragment.base.BaseSupportFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.ClassFragment;
import com.branodex.zongjieclientandroid.ui.fragment.errornote.ErrorNoteFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.SettingFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 首页：底部三个tab（课程、错题本、我的），各tab通过startBrotherFragment打开覆盖tab的页面
 */
public class MainFragment extends BaseSupportFragment {

    /**
     * Indexed by tab position: 0 course, 1 error notes, 2 mine.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];
    /**
     * Index of the visible tab; starts at 0, matching the fragment shown first.
     */
    private int mCurrent;
    private CommonTabLayout mTabLayout;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // savedInstanceState is null only on first creation. Otherwise the child manager already
        // holds the three fragments, and creating new ones would add duplicates.
        if (savedInstanceState == null) {
            mFragments[0] = ClassFragment.newInstance();
            mFragments[1] = ErrorNoteFragment.newInstance();
            mFragments[2] = SettingFragment.newInstance();
            // Adds all three at once and shows index 0 while hiding the others, so later switches
            // are just show and hide.
            loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments);
        } else {
            // 恢复时取回已添加的tab
            mFragments[0] = (SupportFragment) getChildFragmentManager().findFragmentByTag(ClassFragment.class.getName());
            mFragments[1] = (SupportFragment) getChildFragmentManager().findFragmentByTag(ErrorNoteFragment.class.getName());
            mFragments[2] = (SupportFragment) getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        }

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity(getString(R.string.course), R.drawable.tab_course_selected, R.drawable.tab_course_normal));
        tabs.add(new TabEntity(getString(R.string.error_note), R.drawable.tab_error_note_selected, R.drawable.tab_error_note_normal));
        tabs.add(new TabEntity(getString(R.string.mine), R.drawable.tab_mine_selected, R.drawable.tab_mine_normal));
        mTabLayout = view.findViewById(R.id.tab_layout);
        mTabLayout.setTabData(tabs);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Shows the chosen tab and hides the previous one; for example, going from 0 to 2
                // shows mine, hides course, then sets mCurrent to 2.
                showHideFragment(mFragments[position], mFragments[mCurrent]);
                mCurrent = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Registered here and unregistered in onDestroyView, so the subscriber lives exactly as
        // long as the view whose tab layout it touches.
        EventBusUtils.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    /**
     * 网页要求前往我的课程：显示课程tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartMyCourseEvent(StartMyCourseEvent event) {
        showHideFragment(mFragments[0], mFragments[mCurrent]);
        mCurrent = 0;
        // Moves the tab bar highlight to match, since showHideFragment only swaps the fragments.
        mTabLayout.setCurrentTab(0);
    }

    /**
     * 在首页这一层打开页面，覆盖底部tab
     */
    public void startBrotherFragment(ISupportFragment fragment) {
        start(fragment);
    }
}
