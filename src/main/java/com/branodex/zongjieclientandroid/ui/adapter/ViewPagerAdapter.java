/*
 * Pages through a fixed list of prebuilt views, using each view as its own page key.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    List<View> mPages;

    public ViewPagerAdapter(List<View> mPages) {
        this.mPages = mPages;
    }


    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instance that was added, taken again from the list by position.
        container.removeView(mPages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View pageView = mPages.get(position);

        // The view is attached directly, so each page view must not already have a parent when it
        // is instantiated.
        container.addView(pageView);

        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matching by identity works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

}
