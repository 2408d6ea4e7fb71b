/*
 * Shows error-course tiles in a grid of three square cells sized from the screen width, each with
 * the course name and an icon. The icon loads from the course image URL, or uses a fixed drawable
 * when the URL is empty.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.ErrorCourse;

import java.util.List;

public class ErrorCourseAdapter extends BaseQuickAdapter<ErrorCourse, BaseViewHolder> {

    private int screenWidth;
    private int imageItemWH;
    private Activity mActivity;

    public ErrorCourseAdapter(Activity activity, int layoutResId, @Nullable List<ErrorCourse> data) {
        super(layoutResId, data);
        mActivity = activity;

        // Measured once in the constructor, so the tile size does not change when the screen is
        // later resized or rotated.
        screenWidth = DisplayUtils.getScreenWidth(activity);

        int paddingPx = DisplayUtils.dipToPx(AzjApp.getInstance().getApplicationContext(), 15.0F);

        // Removes four 15dp gaps (two edges and two between columns) and splits the rest three
        // ways. For example, a 1080px screen where 15dp converts to 45px gives (1080 - 180) / 3 =
        // 300px.
        imageItemWH = (screenWidth - paddingPx * 4) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrorCourse item) {
        // Sets width and height to the same value on every bind, which keeps each tile square.
        helper.getView(R.id.ll_course).getLayoutParams().width = imageItemWH;
        helper.getView(R.id.ll_course).getLayoutParams().height = imageItemWH;

        helper.setText(R.id.tv_course_name, item.courseName);
        // An empty or null URL uses the bundled error_course_chinese drawable and skips Glide.
        if (TextUtils.isEmpty(item.imagUrl)) {
            ImageView imageView = helper.getView(R.id.iv_course_icon);
            imageView.setImageResource(R.drawable.error_course_chinese);
        } else {
            ImageView imageView = helper.getView(R.id.iv_course_icon);
            GlideImageLoader.create(imageView)
                    .load(item.imagUrl);
        }
    }
}
