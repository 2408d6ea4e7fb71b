/*
 * Binds settings menu rows from SettingModel: an icon loaded with Glide, a title in red or the
 * normal color, a new-item badge, and a divider after the last item of a group. A selected item
 * loads its selected icon URL; otherwise the normal icon URL is loaded with a fallback drawable
 * from getDefaultResource. Both convert and getDefaultResource treat the host of the item's url as
 * an integer page id, so a host of "12" becomes page id 12, and a failed parse leaves the default
 * look.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.SettingModel;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 菜单项的适配器
 */

public class MineSettingAdapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {

    private Context mContext;

    public MineSettingAdapter(Context context, List<SettingModel> dataList) {
        super(R.layout.mine_setting_normal_item, dataList);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, SettingModel item) {
        TextView tvTitle = baseViewHolder.getView(R.id.iv_my_item_title);
        ImageView ivHead = baseViewHolder.getView(R.id.iv_my_item_head);

        // With an empty URL no load is started, so the ImageView keeps whatever drawable it last
        // had.
        if (item.selected) {
            if (!TextUtils.isEmpty(item.selectIconUrl)) {
                GlideImageLoader.create(ivHead).loadImage(item.selectIconUrl, R.drawable.setting_icon_notify_new);
            }
        } else {

            if (!TextUtils.isEmpty(item.iconUrl)) {
                GlideImageLoader.create(ivHead).loadImage(item.iconUrl, getDefaultResource(item));
            }

        }

        if (!TextUtils.isEmpty(item.title)) {
            if (item.red) {
                tvTitle.setTextColor(Color.RED);
            } else {
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.c333));
            }
            tvTitle.setText(item.title);
        } else {
            tvTitle.setText("");
        }
        // The badge is hidden first so that only the error-note row can turn it back on.
        baseViewHolder.getView(R.id.iv_item_new).setVisibility(View.GONE);
        // A null url or a non-numeric host throws inside this block, and the empty catch leaves
        // the badge hidden.
        try {
            URI uri = new URI(item.url);
            int mark = Integer.valueOf(uri.getHost());
            switch (mark) {
                case Constant.AiBranoDexPage.AiBranoDexPageErrorNote:
                    boolean show = SpUtil.getBoolean(SpUtil.SP_MINE_ERROR_NEW, false);
                    // The badge shows while the stored flag is false, its default, and hides once
                    // the flag is true.
                    baseViewHolder.getView(R.id.iv_item_new).setVisibility(show ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        if (item.arrayEnd) {
            baseViewHolder.getView(R.id.end_divider).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.end_divider).setVisibility(View.GONE);
        }
    }

    private int getDefaultResource(SettingModel item) {
        // Reduces to: type is null or 0.
        if (item.type == null || (item.type != null && item.type == 0)) {
            // Only URLs starting with "aizongjie" map to a built-in drawable; any other type or
            // URL ends at return 0.
            if (item.url != null && item.url.startsWith("aizongjie")) {
                try {
                    URI uri = new URI(item.url);
                    int mark = Integer.valueOf(uri.getHost());
                    switch (mark) {
                        case Constant.AiBranoDexPage.AiBranoDexPageDownLoad:
                            return R.drawable.setting_icon_offline;
                        case Constant.AiBranoDexPage.AiBranoDexPageMessage:
                            return R.drawable.setting_icon_notify;
                        case Constant.AiBranoDexPage.AiBranoDexPageAskService:
                            return R.drawable.setting_icon_service;
                        case Constant.AiBranoDexPage.AiBranoDexPageFeedback:
                            return R.drawable.setting_icon_feedback;
                        case Constant.AiBranoDexPage.AiBranoDexPageMyTask:
                            return R.drawable.setting_icon_homework;
                        case Constant.AiBranoDexPage.AiBranoDexPageUpdate:
                            return R.drawable.setting_icon_upgrade;
                        // Any other numeric page id still gets the upgrade icon.
                        default:
                            return R.drawable.setting_icon_upgrade;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
