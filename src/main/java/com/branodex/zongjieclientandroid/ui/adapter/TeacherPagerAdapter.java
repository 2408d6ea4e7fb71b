/*
 * Binds teacher profiles to rows showing name, role description, profile text and round avatar,
 * and hides the divider under the last row. The last row is judged from the list size counted once
 * in the constructor.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.TeacherInfo;

import java.util.List;

public class TeacherPagerAdapter extends BaseQuickAdapter<TeacherInfo, BaseViewHolder> {
    /**
     * The list size taken at construction; it is not updated if items are later added or removed.
     */
    private int mItemCount = 0;

    public TeacherPagerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        if (data != null) {
            mItemCount = data.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherInfo item) {

        helper.setText(R.id.tv_name, item.getName());
        // The role value is turned into display text by Constant.getTeacherRoleDes.
        helper.setText(R.id.tv_role, Constant.getTeacherRoleDes(item.getRole()));
        helper.setText(R.id.tv_desc, item.getProfile());
        // Without an avatar URL no image load is started, so the view keeps whatever the layout or
        // a recycled row left.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            GlideImageLoader.create((ImageView) helper.getView(R.id.iv_teacher)).loadCircleImage(item.getAvatar(), R.drawable.ic_avatar);
        }
        // The divider is hidden only when the layout position equals the stored count minus one.
        if (helper.getLayoutPosition() == mItemCount - 1) {
            helper.setVisible(R.id.item_divider, false);
        } else {
            helper.setVisible(R.id.item_divider, true);
        }
    }
}
