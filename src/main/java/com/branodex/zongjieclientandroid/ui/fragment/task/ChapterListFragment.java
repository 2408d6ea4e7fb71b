/*
 * Shows the chapter (task period) list for one course of a class, loaded in full from the
 * user-note service with the title and four ids that newInstance packs into the arguments.
 * onCreate reads those arguments and registers for bus events, initView sets up the toolbar and
 * pull-to-refresh, and onLazyInitView creates the adapter and makes the first request. Each load
 * replaces the whole list and marks load-more as finished, so there is no paging. A
 * TaskStatusChangeEvent triggers a reload, and the bus registration made in onCreate is dropped in
 * onDestroy.
 */
package com.branodex.zongjieclientandroid.ui.fragment.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.TaskStatusChangeEvent;
import com.branodex.zongjieclientandroid.model.TaskPeriod;
import com.branodex.zongjieclientandroid.model.response.UserNoteListResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.TaskChapterAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ChapterListFragment extends AbsBaseBackFragment {
    private static LogUtils logger = LogUtils.withTag(ChapterListFragment.class
            .getSimpleName());
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    public static final String EXTRA_COURSE_TITLE = "extra_course_title";
    public static final String EXTRA_CLASS_ID = "extra_class_id";
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    public static final String EXTRA_ACTIVE_COUNT = "extra_active_count";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Filled only from the arguments; without arguments the ids stay 0 and the title null, and
     * requests still go out with those values.
     */
    private String mCourseTitle;
    private int mClassId;
    private int mCourseId;
    private int mProductId;
    /**
     * Passed to the list request as its fourth parameter; ChooseCourseFragment supplies the class
     * count here.
     */
    private int mActiveCount;

    private TaskChapterAdapter mAdapter;

    public static ChapterListFragment newInstance(String courseTitle,
                                                  int classId,
                                                  int courseId,
                                                  int productId,
                                                  int activeCount) {
        Bundle args = new Bundle();
        args.putString(EXTRA_COURSE_TITLE,courseTitle);
        args.putInt(EXTRA_CLASS_ID,classId);
        args.putInt(EXTRA_COURSE_ID,courseId);
        args.putInt(EXTRA_PRODUCT_ID,productId);
        args.putInt(EXTRA_ACTIVE_COUNT,activeCount);
        ChapterListFragment fragment = new ChapterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading in onCreate means the values are ready before initView and the first setData.
        if(getArguments()!=null){
            Bundle args = getArguments();
            mCourseTitle = args.getString(EXTRA_COURSE_TITLE);
            mClassId = args.getInt(EXTRA_CLASS_ID);
            mProductId = args.getInt(EXTRA_PRODUCT_ID);
            mCourseId = args.getInt(EXTRA_COURSE_ID);
            mActiveCount = args.getInt(EXTRA_ACTIVE_COUNT);
        }
        // The isRegistered guard keeps a repeated onCreate on the same instance from registering
        // it twice.
        if(!EventBusUtils.isRegistered(this)){
            EventBusUtils.register(this);
        }
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_chapter_list;
    }

    @Override
    protected void initView(View view) {
        initToolbarNav(toolbar);
        setTitle(toolbar, R.string.chapter_list);
        // A pull-to-refresh simply reruns the full list request, and setData turns the spinner off
        // on success or error.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter is created here rather than in initView, so mAdapter stays null until the
        // first lazy init; setData's callback checks for null because a bus event can trigger a
        // load before then.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
        setData();
    }

    private void initAdapter() {
        // The list starts empty and is filled by setData's setNewData.
        ArrayList<TaskPeriod> data = new ArrayList<>();
        mAdapter = new TaskChapterAdapter(R.layout.task_chapter_item, data);
        // An empty or null title is not passed on, so the adapter keeps whatever default it has.
        if(!TextUtils.isEmpty(mCourseTitle)){
            mAdapter.setCourseTitle(mCourseTitle);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The raw adapter type makes the cast necessary; position indexes the adapter's
                // current data list.
                TaskPeriod tp = (TaskPeriod) adapter.getData().get(position);
                // A row with status -1 and neither homework picture nor text opens nothing. Any other
                // row opens its detail screen.
                if(tp.status == Constant.UserNoteStatus.NO_COMMIT && TextUtils.isEmpty(tp.homeworkPic) &&
                        TextUtils.isEmpty(tp.homeworkText)){
                    return;
                }
                // start pushes the detail screen onto this fragment's stack with the tapped
                // period.
                start(TaskDetailFragment.newInstance(tp));
            }
        });
        // The load-more callback does nothing, because setData calls loadMoreEnd after every
        // successful load and no further page is ever requested.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        },recy);
        recy.setAdapter(mAdapter);
    }

    /**
     * Each call fetches the complete list for the stored class, course, product and count, and
     * replaces whatever is shown.
     */
    private void setData() {
        NetworkManager.getInstance().getUserNoteService().getList(mClassId,
                mCourseId,
                mProductId,
                mActiveCount)
                .enqueue(new MyCallback<UserNoteListResponse>(this) {
                    @Override
                    public void onSucc(UserNoteListResponse response) {
                        // Only turns off the spinner if a refresh gesture started it; initial and
                        // event-driven loads never set it.
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        // On a null or empty list, the no-task empty view is installed and the
                        // method returns before setNewData, so the adapter's current data is left
                        // as it is.
                        if(response.data==null|| response.data.size()==0){
                            View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
                            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                            if (tvEmpty != null) {
                                tvEmpty.setText(R.string.no_task);
                            }
                            if (mAdapter != null) {
                                mAdapter.setEmptyView(emptyView);
                            }
                            return;
                        }
                        if(mAdapter!=null){
                            // setNewData replaces the rows; loadMoreEnd follows because the whole
                            // list arrives in one response.
                            mAdapter.setNewData(response.data);
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        // The shared base-class handler reports the failure; the list keeps its
                        // previous contents.
                        handleDefaultRquestError(code,msg);
                    }
                });
    }

    /**
     * MAIN mode delivers the event on the UI thread, so the reload and its adapter updates run
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TaskStatusChangeEvent event){
        logger.info("onTaskChange");
        //更新页面状态
        setData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with onCreate, so events keep triggering reloads while the
        // fragment sits in the back stack, until it is destroyed.
        if(EventBusUtils.isRegistered(this)){
            EventBusUtils.unregister(this);
        }
    }

}
