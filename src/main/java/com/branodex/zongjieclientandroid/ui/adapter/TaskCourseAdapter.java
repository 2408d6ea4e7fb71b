/*
 * Binds each class entry to a row that shows only its title.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.MyClass;

import java.util.List;

public class TaskCourseAdapter extends BaseQuickAdapter<MyClass, BaseViewHolder> {
    public TaskCourseAdapter(int layoutResId, @Nullable List<MyClass> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyClass item) {
        helper.setText(R.id.tv_course_title, item.getTitle());
    }
}
