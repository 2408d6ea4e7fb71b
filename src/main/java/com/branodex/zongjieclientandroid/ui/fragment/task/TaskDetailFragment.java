/*
 * Shows one task period's detail: title, deadline, a list of homework pictures, and a bottom bar
 * and toolbar action whose target depends on whether the period is closed and on its status. The
 * TaskPeriod arrives as JSON in the fragment arguments, is decoded in onCreate and drawn once in
 * initView. refreshData then replaces it with a fresh copy from the user-note service, and
 * refreshView redraws it. A TaskStatusChangeEvent on the event bus triggers the same reload, and
 * the bus registration lasts from onCreate to onDestroy.
 */
package com.branodex.zongjieclientandroid.ui.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.ui.preview.PreviewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.TaskStatusChangeEvent;
import com.branodex.zongjieclientandroid.model.TaskPeriod;
import com.branodex.zongjieclientandroid.model.response.UserNoteItemResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.MyTaskActivity;
import com.branodex.zongjieclientandroid.ui.TaskAnswerActivity;
import com.branodex.zongjieclientandroid.ui.TaskEditActivity;
import com.branodex.zongjieclientandroid.ui.adapter.AnswerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskDetailFragment extends AbsBaseBackFragment {
    private static LogUtils logger = LogUtils.withTag(TaskDetailFragment.class.getSimpleName());

    /**
     * Argument key under which newInstance stores the period as a JSON string and onCreate reads
     * it back.
     */
    public static final String EXTRA_PERIOD = "extra_period";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.btn_submit_task)
    TextView btnSubmitTask;
    @BindView(R.id.ll_bottom)
    View btnBottom;
    /**
     * These header views are not bound by ButterKnife; initView looks them up in the inflated
     * header, so they stay null until it runs, and refreshView depends on them.
     */
    TextView mTvTitle;
    TextView mTvDeadline;
    TextView btnTaskAnswer;

    /**
     * Every handler and redraw reads this period, so it must be non-null, which needs the
     * arguments set by newInstance; each successful reload replaces it with a new object.
     */
    private TaskPeriod mTaskPeriod;
    private AnswerAdapter mAdapter;

    /**
     * The period travels as a JSON string in the Bundle, so onCreate decodes its own copy rather
     * than sharing the caller's object.
     */
    public static TaskDetailFragment newInstance(TaskPeriod taskPeriod) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PERIOD, new Gson().toJson(taskPeriod));
        TaskDetailFragment taskDetailFragment = new TaskDetailFragment();
        taskDetailFragment.setArguments(args);
        return taskDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mTaskPeriod stays null, and the first read in initView cannot work.
        if (getArguments() != null) {
            mTaskPeriod = new Gson().fromJson(getArguments().getString(EXTRA_PERIOD), TaskPeriod.class);
        }
        // EventBus rejects a second registration of the same subscriber, hence the guard.
        if (!EventBusUtils.isRegistered(this)) {
            EventBusUtils.register(this);
        }
    }


    @Override
    protected void initView(View view) {
        initToolbarNav(toolbar);
        setTitle(toolbar, R.string.task_detail);
        // Drawn from the argument data first, so the bar is right before the first network reply
        // arrives.
        displayBtn();
        setRightClick(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing: closed and not NO_COMMIT opens MyTaskActivity; closed and NO_COMMIT
                // does nothing; open and not NO_COMMIT opens MyTaskActivity; open and NO_COMMIT
                // opens TaskEditActivity. onViewClicked repeats this table, so change both
                // together.
                if (mTaskPeriod.closed) {
                    if (mTaskPeriod.status != Constant.UserNoteStatus.NO_COMMIT) {
                        Intent intent = new Intent(getActivity(), MyTaskActivity.class);
                        intent.putExtra("extra_period_id", mTaskPeriod.periodId);
                        intent.putExtra("extra_product_id", mTaskPeriod.productId);
                        intent.putExtra("extra_course_id", mTaskPeriod.courseId);
                        intent.putExtra("extra_period_title", mTaskPeriod.periodTitle);
                        startActivity(intent);
                    }
                } else {
                    if (mTaskPeriod.status != Constant.UserNoteStatus.NO_COMMIT) {
                        Intent intent = new Intent(getActivity(), MyTaskActivity.class);
                        intent.putExtra("extra_period_id", mTaskPeriod.periodId);
                        intent.putExtra("extra_course_id", mTaskPeriod.courseId);
                        intent.putExtra("extra_product_id", mTaskPeriod.productId);
                        intent.putExtra("extra_period_title", mTaskPeriod.periodTitle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), TaskEditActivity.class);
                        intent.putExtra("extra_period_id", mTaskPeriod.periodId);
                        intent.putExtra("extra_course_id", mTaskPeriod.courseId);
                        intent.putExtra("extra_product_id", mTaskPeriod.productId);
                        intent.putExtra("extra_period_title", mTaskPeriod.periodTitle);
                        startActivity(intent);
                    }
                }
            }
        });

        // Inflated without a parent and added as the adapter header, so title and deadline scroll
        // with the pictures.
        View header = getLayoutInflater().inflate(R.layout.task_detail_header, null);
        mTvTitle = header.findViewById(R.id.tv_title);
        mTvDeadline = header.findViewById(R.id.tv_deadline);
        btnTaskAnswer = header.findViewById(R.id.btn_task_answer);
        btnTaskAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TaskAnswerActivity.class);
                // Sends the whole current period as JSON, including any data refreshed from the
                // server, not just its ids.
                intent.putExtra("extra_period", new Gson().toJson(mTaskPeriod));
                startActivity(intent);
            }
        });

        mTvTitle.setText(mTaskPeriod.periodTitle);
        mTvDeadline.setText(mTaskPeriod.endTime);
        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> pics = new ArrayList<>();
        // homeworkPic is a comma-separated list, e.g. "a.jpg,b.jpg" gives two items; null or empty
        // gives an empty list and only the header shows.
        if (!TextUtils.isEmpty(mTaskPeriod.homeworkPic)) {
            String[] p = mTaskPeriod.homeworkPic.split(",");
            for (int i = 0; i < p.length; i++) pics.add(p[i]);
        }
        mAdapter = new AnswerAdapter(R.layout.answer_item, pics);
        mAdapter.addHeaderView(header);
        recy.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Raw cast of the adapter's data, which is the list of picture path strings built
                // above, handed to the preview with the tapped position.
                PreviewActivity.startWithPaths(getActivity(), (ArrayList) adapter.getData(), position);
            }
        });

        // The answer button shows only for closed periods; INVISIBLE rather than GONE keeps its
        // space in the header.
        btnTaskAnswer.setVisibility(mTaskPeriod.closed ? View.VISIBLE : View.INVISIBLE);

        // Reloads from the server at once, so the argument copy is only shown until the reply
        // arrives.
        refreshData();
    }

    @OnClick(R.id.ll_bottom)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_bottom) {
            // displayBtn sets the bar to GONE for closed periods in NO_COMMIT, so the empty branch
            // below is normally not reached from this bar.
            if (mTaskPeriod.closed) {
                if (mTaskPeriod.status != Constant.UserNoteStatus.NO_COMMIT) {
                    Intent intent = new Intent(getActivity(), MyTaskActivity.class);
                    intent.putExtra("extra_period_id", mTaskPeriod.periodId);
                    intent.putExtra("extra_product_id", mTaskPeriod.productId);
                    intent.putExtra("extra_course_id", mTaskPeriod.courseId);
                    intent.putExtra("extra_period_title", mTaskPeriod.periodTitle);
                    startActivity(intent);
                }
            } else {
                if (mTaskPeriod.status != Constant.UserNoteStatus.NO_COMMIT) {
                    Intent intent = new Intent(getActivity(), MyTaskActivity.class);
                    intent.putExtra("extra_period_id", mTaskPeriod.periodId);
                    intent.putExtra("extra_course_id", mTaskPeriod.courseId);
                    intent.putExtra("extra_product_id", mTaskPeriod.productId);
                    intent.putExtra("extra_period_title", mTaskPeriod.periodTitle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), TaskEditActivity.class);
                    intent.putExtra("extra_period_id", mTaskPeriod.periodId);
                    intent.putExtra("extra_course_id", mTaskPeriod.courseId);
                    intent.putExtra("extra_product_id", mTaskPeriod.productId);
                    intent.putExtra("extra_period_title", mTaskPeriod.periodTitle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * MAIN thread mode makes refreshData, and the view updates that follow, start on the UI thread
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TaskStatusChangeEvent event) {
        logger.info("onTaskChange");
        refreshData();
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_task_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusUtils.isRegistered(this)) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Fetches the period by its period, course and product ids. On success the response data
     * replaces mTaskPeriod entirely, then the view is redrawn; on error the old period stays and
     * the error goes to handleDefaultRquestError.
     */
    private void refreshData() {
        NetworkManager.getInstance().getUserNoteService().getListItem(mTaskPeriod.periodId,
                mTaskPeriod.courseId, mTaskPeriod.productId).enqueue(new MyCallback<UserNoteItemResponse>(this) {
            @Override
            public void onSucc(UserNoteItemResponse response) {
                mTaskPeriod = response.data;
                refreshView();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleDefaultRquestError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Requires initView to have run, because it reuses the header views and adapter created there;
     * setNewData swaps only the picture list, so the header stays attached.
     */
    private void refreshView() {
        displayBtn();
        mTvTitle.setText(mTaskPeriod.periodTitle);
        mTvDeadline.setText(mTaskPeriod.endTime);
        List<String> pics = new ArrayList<>();
        if (!TextUtils.isEmpty(mTaskPeriod.homeworkPic)) {
            String[] p = mTaskPeriod.homeworkPic.split(",");
            for (int i = 0; i < p.length; i++) pics.add(p[i]);
        }
        mAdapter.setNewData(pics);
        btnTaskAnswer.setVisibility(mTaskPeriod.closed ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the bottom bar from two inputs. Closed and not NO_COMMIT shows it with my_task. Closed
     * and NO_COMMIT hides it (GONE). Open and not NO_COMMIT shows my_task. Open and NO_COMMIT
     * shows task_submit.
     */
    private void displayBtn() {
        if (mTaskPeriod.closed) {
            if (mTaskPeriod.status != Constant.UserNoteStatus.NO_COMMIT) {
                setRightTv(toolbar, "");
                btnSubmitTask.setText(R.string.my_task);
                btnBottom.setVisibility(View.VISIBLE);
            } else {
                setRightTv(toolbar, "");
                btnBottom.setVisibility(View.GONE);
            }
        } else {
            if (mTaskPeriod.status != Constant.UserNoteStatus.NO_COMMIT) {
                setRightTv(toolbar, "");
                btnSubmitTask.setText(R.string.my_task);
                btnBottom.setVisibility(View.VISIBLE);
            } else {
                setRightTv(toolbar, "");
                btnSubmitTask.setText(R.string.task_submit);
                btnBottom.setVisibility(View.VISIBLE);
            }
        }
    }
}
