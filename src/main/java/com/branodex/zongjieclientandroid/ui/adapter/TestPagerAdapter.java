/*
 * Binds each paper to a row showing its name, with the row's button reported as a child click.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.PagerInfo;

import java.util.List;

public class TestPagerAdapter extends BaseQuickAdapter<PagerInfo, BaseViewHolder> {
    public TestPagerAdapter(int layoutResId, @Nullable List<PagerInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PagerInfo item) {
        helper.setText(R.id.tv_pager_name, item.paperName);
        // The click is delivered through the adapter's child-click listener, where the host finds
        // the item by position.
        helper.addOnClickListener(R.id.btn_pager);
    }
}
