/*
 * Lists the chapters of a course as task rows, showing the course title above the first row, a
 * deadline or closed label, and a status button. Its colour and text come from item.status, closed
 * and whether the chapter has any homework content. setCourseTitle must be called before the rows
 * are bound for the title to appear.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.TaskPeriod;

import java.util.List;

public class TaskChapterAdapter extends BaseQuickAdapter<TaskPeriod, BaseViewHolder> {
    /**
     * Shown only on the row at layout position 0; null or empty hides it.
     */
    private String mCourseTitle;

    public TaskChapterAdapter(int layoutResId, @Nullable List<TaskPeriod> data) {
        super(layoutResId, data);
    }

    public void setCourseTitle(String title) {
        this.mCourseTitle = title;
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskPeriod item) {

        if (holder.getLayoutPosition() == 0 && !TextUtils.isEmpty(mCourseTitle)) {
            holder.setText(R.id.tv_course_title, mCourseTitle);
            holder.getView(R.id.tv_course_title).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_course_title).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_chapter_title, item.periodTitle);
        if (item.closed) {
            // A closed chapter shows the closed label even if an end time is present.
            holder.setText(R.id.tv_deadline, AzjApp.getInstance().getResources().getString(R.string.had_closed));
        } else if (!TextUtils.isEmpty(item.endTime)) {
            holder.setText(R.id.tv_deadline, AzjApp.getInstance().getResources().getString(R.string.task_endtime_prefix) + item.endTime);
        } else {
            holder.setText(R.id.tv_deadline, "");
        }
        TextView btnTaskStatus = holder.getView(R.id.btn_task_status);
        // Status -1 appears to mean nothing has been submitted yet; every other value shows the
        // look-at-task style.
        if (item.status == -1) {
            // The submit background is set first and then replaced in the no-task and closed
            // branches, so only the submit branch keeps it.
            holder.getView(R.id.btn_task_status).setBackgroundResource(R.drawable.chapter_list_submit_bg);
            // A chapter with neither homework pictures nor text shows a grey no-task label on
            // white, whatever its closed state.
            if (TextUtils.isEmpty(item.homeworkPic) && TextUtils.isEmpty(item.homeworkText)) {
                holder.setText(R.id.btn_task_status, AzjApp.getInstance().getString(R.string.no_task));
                holder.getView(R.id.btn_task_status).setBackgroundColor(AzjApp.getInstance().getResources().getColor(R.color.white));
                btnTaskStatus.setTextColor(AzjApp.getInstance().getResources().getColor(R.color.c999));
            } else if (item.closed) {
                holder.setText(R.id.btn_task_status, AzjApp.getInstance().getString(R.string.look_task));
                holder.getView(R.id.btn_task_status).setBackgroundResource(R.drawable.chapter_list_look_task_bg);
                btnTaskStatus.setTextColor(AzjApp.getInstance().getResources().getColor(R.color.color_58B61C));
            } else {
                holder.setText(R.id.btn_task_status, AzjApp.getInstance().getString(R.string.submit_task));
                btnTaskStatus.setTextColor(AzjApp.getInstance().getResources().getColor(R.color.color_ff6d41));
            }
        } else {
            holder.setText(R.id.btn_task_status, AzjApp.getInstance().getString(R.string.look_task));
            holder.getView(R.id.btn_task_status).setBackgroundResource(R.drawable.chapter_list_look_task_bg);
            btnTaskStatus.setTextColor(AzjApp.getInstance().getResources().getColor(R.color.color_58B61C));
        }
    }
}
