/*
 * Shows each chat group with its name and an avatar combined from member avatars. Member ids come
 * from the map passed to setGroupMembers, keyed by group id, once it is set, and otherwise from
 * the group object itself. HxUserModel.getGroupAvatar turns those ids, plus the admins and the
 * owner, into a list of addresses. An empty address list falls back to the default group icon.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMGroup;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.HxUserModel;
import com.branodex.zongjieclientandroid.ui.view.groupimage.SynthesizedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupAdapter extends BaseQuickAdapter<EMGroup, BaseViewHolder> {
    public void setGroupMembers(Map<String, List<String>> groupMembers) {
        this.groupMembers = groupMembers;
    }

    private Map<String, List<String>> groupMembers;

    public GroupAdapter(int layoutResId, @Nullable List<EMGroup> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, EMGroup item) {
        // The combined avatar is 49dp square in pixels, for example 147px at 3x density.
        int groupIconWidthHeight = DisplayUtils.dipToPx(mContext, 49.0F);
        SynthesizedImageView siv = helper.getView(R.id.group_icon);
        ArrayList<String> urls;
        if (groupMembers != null) {
            // Once a map is set, a group missing from it passes null as the member list.
            urls = HxUserModel.getGroupAvatar(groupMembers.get(item.getGroupId()), item.getAdminList(), item.getOwner());
        } else {
            urls = HxUserModel.getGroupAvatar(item.getMembers(), item.getAdminList(), item.getOwner());
        }


        if (urls.size() > 0) {
            siv.displayImage(urls)
                    .synthesizedWidthHeight(groupIconWidthHeight, groupIconWidthHeight)
                    .defaultImage(R.drawable.global_default_avatar)
                    .load();
        } else {
            siv.setImageResource(R.drawable.ease_group_icon);
        }

        helper.setText(R.id.group_name, item.getGroupName());
    }
}
