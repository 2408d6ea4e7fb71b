/*
 * Binds a list of image paths for picking pictures, where an empty string is an add slot and any
 * other string is shown as an image with a remove button. An add slot at position 0 uses its own
 * icon. Strings starting with "http" load as remote images, and others load as local files with a
 * default placeholder. Taps on the remove button go to the adapter's child click listener.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;

import java.util.List;

/**
 * 选择图片的适配器
 */

public class SelectImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public SelectImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        if(TextUtils.isEmpty(item)){
            if(helper.getLayoutPosition() == 0){
                helper.setImageResource(R.id.iv_image,R.drawable.task_add_first_btn);
            }else{
                helper.setImageResource(R.id.iv_image,R.drawable.task_image_add_icon);
            }
            // Add slots have nothing to remove, so the remove button is hidden and gets no click
            // registration.
            helper.setVisible(R.id.btn_remove_image,false);

        }else{

            if (item.startsWith("http")) {
                GlideImageLoader.create((ImageView) helper.getView(R.id.iv_image)).load(item);
            } else {
                GlideImageLoader.create((ImageView) helper.getView(R.id.iv_image)).loadLocalImage(item,
                    R.drawable.ease_default_image);
            }

            helper.setVisible(R.id.btn_remove_image,true);
            helper.addOnClickListener(R.id.btn_remove_image);
        }
    }
}
