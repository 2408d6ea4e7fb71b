/*
 * Shows the answer images for one task period. The period arrives as a JSON intent extra, which
 * Gson decodes into a TaskPeriod. Its title fills a list header, and its comma-separated answerPic
 * string becomes the rows of an AnswerAdapter. Tapping a row opens PreviewActivity over the whole
 * image list. Butter Knife binds the views in onCreate and unbinds them in onDestroy.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branodex.branodex_base.ui.preview.PreviewActivity;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.TaskPeriod;
import com.branodex.zongjieclientandroid.ui.adapter.AnswerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskAnswerActivity extends BaseActivity implements View.OnClickListener{
    private static LogUtils logger = LogUtils.withTag(TaskAnswerActivity.class.getSimpleName());

    /**
     * Intent extra key; its value must be a TaskPeriod serialized as JSON.
     */
    public static final String EXTRA_PERIOD = "extra_period";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recy)
    RecyclerView recy;

    AnswerAdapter mAdapter;

    private TaskPeriod mTaskPeriod;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_answer);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_PERIOD))) {
            String json = getIntent().getStringExtra(EXTRA_PERIOD);
            mTaskPeriod = new Gson().fromJson(json, TaskPeriod.class);
        }
        // Binding must happen before initToolbar, because toolbar is only assigned by the binding.
        unbinder = ButterKnife.bind(this);
        initToolbar();

        // Inflated with no parent, because the adapter attaches it as a header view.
        View header = getLayoutInflater().inflate(R.layout.task_answer_header, null);
        TextView title = header.findViewById(R.id.tv_title);
        title.setText(mTaskPeriod.periodTitle);

        recy.setLayoutManager(new LinearLayoutManager(this));
        List<String> datas = new ArrayList<>();

        // Each comma-separated entry becomes one row; for example, "a.jpg,b.jpg" yields two items.
        // String.split drops trailing empty entries, so "a.jpg," yields one.
        if (!TextUtils.isEmpty(mTaskPeriod.answerPic)) {
            String[] ret = mTaskPeriod.answerPic.split(",");
            for (int i=0; i < ret.length; i++) {
                datas.add(ret[i]);
            }
        }
        mAdapter = new AnswerAdapter(R.layout.answer_item, datas);
        mAdapter.addHeaderView(header);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the adapter's data is the ArrayList built above, so the preview
                // receives every answer image path.
                PreviewActivity.startWithPaths(TaskAnswerActivity.this, (ArrayList<String>)adapter.getData(), position);
            }
        });
        recy.setAdapter(mAdapter);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(toolbar, R.string.answer_parse);
    }

    /**
     * Assigned in onCreate and released in onDestroy.
     */
    protected Unbinder unbinder;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
