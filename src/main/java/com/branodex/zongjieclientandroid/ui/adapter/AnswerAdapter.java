/*
 * Shows a list of answer pictures, one per URL string, loading each one into the row's image view
 * with GlideImageLoader.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public AnswerAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each bind reloads the image from the item string, so a recycled row shows the new URL's
        // picture.
        ImageView imageView = helper.getView(R.id.iv_answer_pic);
        GlideImageLoader.create(imageView)
                .load(item);
    }
}
