/*
 * Binds each KeyPoint to a row with its name and its question count, shown inside a phrase meaning
 * "N questions in total"; for example, questionCount 12 displays 共12道题.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.KeyPoint;

import java.util.List;

public class ErrorKnowledgeAdapter extends BaseQuickAdapter<KeyPoint, BaseViewHolder> {
    private int screenWidth;
    private int imageItemWH;

    public ErrorKnowledgeAdapter(int layoutResId, @Nullable List<KeyPoint> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyPoint item) {
        helper.setText(R.id.tv_know_name, item.keyPointName);
        helper.setText(R.id.tv_ques_num, "共" + item.questionCount + "道题");
    }
}
