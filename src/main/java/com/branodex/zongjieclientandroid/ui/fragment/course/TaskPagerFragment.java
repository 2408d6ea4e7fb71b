/*
 * Shows the task chapters of one class as a list and opens a task's detail screen when a row is
 * tapped. onCreate decodes the class from the "my_class" JSON argument and keeps its ids. initView
 * builds the list with an empty adapter, and onLazyInitView then asks the user-note service for
 * the tasks, which either fill that adapter or give it an empty view. The adapter has to exist
 * before the response arrives, so setData runs only from onLazyInitView and its callback still
 * checks mAdapter for null.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.TaskPeriod;
import com.branodex.zongjieclientandroid.model.response.UserNoteListResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.TaskChapterAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.task.TaskDetailFragment;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class TaskPagerFragment extends AbsBaseBackFragment {

    @BindView(R.id.recy)
    RecyclerView recy;

    /**
     * These values are copied from the decoded argument. If the JSON decodes to null they all keep
     * their defaults (null title, zero ids), and the list request is then sent with zeros.
     */
    private String mCourseTitle;
    private TaskChapterAdapter mAdapter;
    private Bundle mBundle;
    private int mClassId;
    private int mCourseId;
    private int mActiveCount;
    private int mProductId;

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    /**
     * Callers must pass a bundle holding the class as a JSON string under "my_class", because
     * onCreate reads that key without checking for a missing bundle.
     */
    public static TaskPagerFragment newInstance(Bundle args) {
        TaskPagerFragment fragment = new TaskPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        String str = mBundle.getString("my_class");
        // Gson returns null for a null string, which the check below covers; a present but
        // malformed string makes fromJson throw instead.
        MyClassWrapper myClassWrapper = new Gson().fromJson(str, MyClassWrapper.class);

        if (myClassWrapper != null) {
            mCourseTitle = myClassWrapper.getMyClass().getTitle();
            mClassId = myClassWrapper.getMyClass().getId();
            mProductId = myClassWrapper.getMyClass().getProductId();
            mCourseId = myClassWrapper.getMyClass().getCourseId();
            mActiveCount = myClassWrapper.getMyClass().getClassCount();
        }
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_class_detail_pager_task;
    }

    @Override
    protected void initView(View view) {
        // The layout manager and adapter are set here so the RecyclerView is ready before
        // onLazyInitView sends the request.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setData();
    }

    // 初始化适配器
    private void initAdapter() {
        // The list starts empty, and rows appear only when setNewData replaces it in the success
        // callback.
        ArrayList<TaskPeriod> taskPeriods = new ArrayList<>();
        mAdapter = new TaskChapterAdapter(R.layout.task_chapter_item, taskPeriods);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are TaskPeriod items because setNewData receives the service's list. The
                // detail screen is pushed on the parent fragment, which must be a SupportFragment
                // or the cast fails.
                TaskPeriod data = (TaskPeriod) adapter.getData().get(position);
                // A task with status -1 and neither homeworkPic nor homeworkText does not react to taps.
                if(data.status != Constant.UserNoteStatus.NO_COMMIT || !TextUtils.isEmpty(data.homeworkPic) ||!TextUtils.isEmpty(data.homeworkText)) {
                    // 任务详情
                    ((SupportFragment) getParentFragment()).start(TaskDetailFragment.newInstance(data));
                }
            }
        });
        mAdapter.setEnableLoadMore(false);
        recy.setAdapter(mAdapter);
    }


    // 初始化数据
    private void setData() {
        // The four values go to the service in this order: class id, course id, product id, active
        // count. A null or empty data list shows the no_task empty view; otherwise the whole list
        // replaces the adapter's data, and loadMoreEnd marks it as complete because everything
        // comes in one response.
        NetworkManager.getInstance().getUserNoteService().getList(mClassId, mCourseId, mProductId, mActiveCount)
                .enqueue(new MyCallback<UserNoteListResponse>(this) {
                    @Override
                    public void onSucc(UserNoteListResponse data) {
                        if (data.data == null || data.data.size() == 0) {
                            // The view is inflated without a parent, and its text is set only if
                            // the layout contains tv_empty.
                            View emptyView = View.inflate(getContext(), R.layout.pager_empty_view, null);
                            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                            if (tvEmpty != null)
                                tvEmpty.setText(R.string.no_task);
                            if (mAdapter != null)
                                mAdapter.setEmptyView(emptyView);
                        } else {
                            if (mAdapter != null) {
                                mAdapter.setNewData(data.data);
                                mAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Failures go to the base class's shared error handler, and the list stays
                        // as it was.
                        handleDefaultRquestError(code, msg);
                    }
                });
    }


    /**
     * Swipe-back is turned off for this page.
     */
    @Override
    protected boolean isSwipeBack() {
        return false;
    }
}
