/*
 * Binds each enrolled class row: title and class time, a top margin on the first row only, a row
 * of teacher avatars and names, and a last-study line. One Typeface, loaded from the asset font in
 * the constructor, is reused for every text view. The teacher row is rebuilt from scratch on each
 * bind, and the last-study text comes from a preference keyed by the class id, falling back to a
 * study-now prompt.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.TeacherInfo;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.util.List;

public class MyClassAdapter extends BaseQuickAdapter<MyClassWrapper, BaseViewHolder> {
    private Context mContext;
    private Typeface tvFont;
    public MyClassAdapter(Context context, int layoutResId, List<MyClassWrapper> data) {
        super(layoutResId, data);
        this.mContext = context;
        // Loaded once per adapter rather than on every bind; the font file must be present at this
        // path in the app's assets.
        tvFont = Typeface.createFromAsset(context.getAssets(),"fonts/PingFang-Medium.ttf");
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyClassWrapper item) {
        String title = item.getMyClass().getTitle();
        baseViewHolder.setText(R.id.tv_title, title)
                .setText(R.id.tv_time, AzjApp.getInstance().getBaseContext().getResources().getString(R.string.class_time) + item.getClassTime());
        ((TextView)baseViewHolder.getView(R.id.tv_title)).setTypeface(tvFont);
        ((TextView)baseViewHolder.getView(R.id.tv_time)).setTypeface(tvFont);
        LinearLayout llTeacher = baseViewHolder.getView(R.id.ll_teacher_container);
        // Set in both branches because a recycled holder may come from the first row.
        if(baseViewHolder.getLayoutPosition() == 0){
            baseViewHolder.getView(R.id.view_top_margin).setVisibility(View.VISIBLE);
        }else {
            baseViewHolder.getView(R.id.view_top_margin).setVisibility(View.GONE);
        }
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Clearing first keeps the teachers of a previously bound class from piling up in a reused
        // holder.
        llTeacher.removeAllViews();
        List<TeacherInfo> heads = item.getTeacherInfos();
        if(heads != null){
            for(int i = 0; i<heads.size(); i++) {
                TeacherInfo info = heads.get(i);
                // Inflated with no parent, so the item layout's root layout params are not applied
                // and the container's defaults are used.
                View v = mInflater.inflate(R.layout.teacher_item, null);
                ImageView ivHead = v.findViewById(R.id.iv_teacher);
                TextView textView = v.findViewById(R.id.tv_teacher);
                textView.setTypeface(tvFont);
                GlideImageLoader.create(ivHead).loadCircleImage(info.getAvatar(), R.drawable.ic_avatar);
                textView.setText(info.getName());
                llTeacher.addView(v);
            }
        }
        //显示上次学习到的视频
        String lastStudyStr = SpUtil.getString(SpUtil.SP_LAST_STUDY_PREFIX + item.getMyClass().getId());
        baseViewHolder.getView(R.id.stu_divider).setVisibility(View.VISIBLE);
        ((TextView)baseViewHolder.getView(R.id.tv_last_study)).setTypeface(tvFont);
        // The key is the prefix plus the class id, so id 42 reads SP_LAST_STUDY_PREFIX + "42"; an
        // empty or missing value shows the study-now text.
        if (TextUtils.isEmpty(lastStudyStr)){
            baseViewHolder.setText(R.id.tv_last_study,R.string.study_now);
            baseViewHolder.getView(R.id.tv_last_study).setVisibility(View.VISIBLE);
        }else {
            baseViewHolder.getView(R.id.tv_last_study).setVisibility(View.VISIBLE);
            // The stored string fills the format slot in myclass_last_study.
            baseViewHolder.setText(R.id.tv_last_study, String.format(AzjApp.getInstance().getBaseContext().getResources().getString(R.string.myclass_last_study), lastStudyStr));
        }
    }
}
