/*
 * Shows one course's key points as a paged list, loaded from the note service 20 rows at a time,
 * with pull-to-refresh and load-more on scroll. onCreate reads the course id, title and grade id
 * from the launching Intent and closes the screen when the course id is 0. Otherwise it sets up
 * the toolbar and the list and asks for page 1, and onResume asks for page 1 again. Refresh,
 * load-more and both lifecycle calls all go through getData, and they share the mPage cursor with
 * it. A tap on any row opens the error note list for the same course.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.KeyPoint;
import com.branodex.zongjieclientandroid.model.response.QuesKeyPointResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.ErrorKnowledgeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ErrorNoteKnowledgeActivity extends AbsBindViewActivity {

    /**
     * Intent extra keys read in onCreate. Only a nonzero course id is required, because a missing
     * one reads as the default 0.
     */
    public static String EXTRA_GRADE_ID = "extra_grade_id";
    public static String EXTRA_COURSE_ID = "extra_course_id";
    public static String EXTRA_COURSE_NAME = "extra_course_name";
    private LogUtils logger = LogUtils.withTag(ErrorNoteKnowledgeActivity.class.getSimpleName());

    private int mGradeId;
    private int mCourseId;
    private String mTitle;


    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recy)
    protected RecyclerView mRv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rl_progress)
    View rlProgress;


    private ErrorKnowledgeAdapter mAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            mGradeId = getIntent().getIntExtra(EXTRA_GRADE_ID, 0);
            mCourseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
            mTitle = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        }

        // 0 is the getIntExtra default, so a missing course id ends here. The return stops before
        // any view is set up or any request is sent.
        if(mCourseId == 0){
            logger.error("course id is 0 , so finish.");
            finish();
            return;
        }

        initTitle();

        initRecyView();


        // The progress overlay stays visible until the first reply or error reaches getData's
        // callback, which hides it.
        displayProgress(true);
        getData();
    }

    private void initTitle(){
        setTitle(toolbar, mTitle);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    private void initRecyView() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, so the reply replaces the list instead of
                // being appended to it.
                mPage = 1;
                getData();
            }
        });
        List<KeyPoint> datas = new ArrayList<>();
        mAdapter = new ErrorKnowledgeAdapter(R.layout.item_error_knowledge, datas);
        // Any row opens the error note list for this course. Only mCourseId is passed along, not
        // the tapped KeyPoint or its position.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent it = new Intent(ErrorNoteKnowledgeActivity.this, ErrorNoteListActivity.class);
                it.putExtra(ErrorNoteListActivity.EXTRA_COURSE_ID, mCourseId);
                startActivity(it);

            }
        });

        // Load-more fires when the list reaches its footer. getData then asks for mPage, which the
        // last full page has already moved on.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, mRv);
        mRv.setAdapter(mAdapter);
    }


    /**
     * Next page to request. Refresh and onResume reset it to 1, and it only advances after a reply
     * with a full page arrives.
     */
    private int mPage = 1;

    private void getData() {

        if(mPage < 1) mPage = 1;
        // 按请求的页处理返回：onCreate和onResume都会请求第1页
        final int page = mPage;
        NetworkManager.getInstance()
                .getQuestionNoteService()
                .keyPointList(mCourseId, page, Constant.PAGE_SIZE_20)  //每次请求20条
                .enqueue(new MyCallback<QuesKeyPointResponse>(this) {
                    @Override
                    public void onSucc(QuesKeyPointResponse response) {

                        // Both the overlay and the refresh spinner are cleared on every success,
                        // whatever the payload holds.
                        displayProgress(false);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (response.data != null && !response.data.isEmpty()) {
                            if (mAdapter != null) {
                                // Uses the captured page, not mPage, to decide the outcome: page 1
                                // replaces all rows and later pages append.
                                if (page == 1) {
                                    mAdapter.setNewData(response.data);
                                } else {
                                    mAdapter.addData(response.data);
                                }

                                logger.info("resp data size:" + response.data.size());
                                // With 20 rows per page, a 20-row reply to page 1 sets mPage to 2
                                // and lets loading continue. A 7-row reply marks the end of the
                                // list.
                                if (response.data.size() < Constant.PAGE_SIZE_20) {    //默认一页请求20
                                    mAdapter.loadMoreEnd();
                                } else {
                                    // mPage is set from the captured page rather than incremented.
                                    // So the two page-1 replies sent at launch both leave it at 2,
                                    // not 3.
                                    mPage = page + 1;
                                    mAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            //空数据，显示emptyview
                            if (page == 1) {
                                // Only an empty first page shows the empty view, in place of the
                                // rows shown before. An empty later page leaves both the list and
                                // mPage unchanged and ends loading.
                                View v = View.inflate(ErrorNoteKnowledgeActivity.this, R.layout.empty_view, null);
                                if (mAdapter != null) {
                                    mAdapter.setEmptyView(v);
                                    mAdapter.setNewData(response.data);
                                }
                            } else if (mAdapter != null) {
                                mAdapter.loadMoreEnd();
                            }
                        }

                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // mPage is left unchanged, so the next refresh or load-more asks for the
                        // same page again. The base activity's handleDefaultRquestError receives
                        // the code and message.
                        displayProgress(false);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        handleDefaultRquestError(errorCode, msg);
                    }
                });
    }

    /**
     * Shows or hides the loading overlay, and does nothing while rlProgress is not bound.
     */
    private void displayProgress(boolean show) {
        if (rlProgress != null) {
            rlProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen comes to the front, the list reloads from page 1. On first launch
        // this follows onCreate's own page-1 request, so two page-1 requests are sent.
        mPage = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_note_knowledge;
    }
}
