/*
 * Lists one course's error notes in a two-column staggered grid, always led by an add placeholder
 * item, and links to the manage, print and print-settings screens. onCreate only reads the course
 * id and title and builds the toolbar and the list. onResume loads page 1, and pull-to-refresh and
 * load-more also go through getData. getData's callback and the listeners share mPage: page 1
 * rebuilds the list behind a new placeholder, later pages append, and a full 20-row page moves
 * mPage on.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.ErrorItem;
import com.branodex.zongjieclientandroid.model.response.ErrorNoteListResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.ErrorListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ErrorNoteListActivity extends AbsBindViewActivity {
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    public static final String EXTRA_COURSE_NAME = "extra_course_name";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recy)
    protected RecyclerView mRv;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;

    private ErrorListAdapter mAdapter;

    private int mPage;
    private int mCourseId;

    private LogUtils logger = LogUtils.withTag(ErrorNoteListActivity.class.getSimpleName());
    private String mTitle = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            mCourseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
            mTitle = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        }
        logger.info("courseId:" + mCourseId);

        // A missing course id reads as 0 and closes the screen before any view setup or request.
        if(mCourseId == 0){
            logger.error("param exception.");
            finish();
            return;
        }

        initTitle();
        initRecyView();
        // onResume loads page 1
    }

    private void initTitle() {
        setTitle(toolbar, mTitle);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Handles the three bottom actions. Manage and print receive the course id, and print settings
     * is opened with no extras.
     */
    @OnClick({R.id.ll_manage, R.id.ll_print, R.id.ll_print_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_manage:
                Intent manageIt = new Intent(ErrorNoteListActivity.this, ErrorNoteManageActivity.class);
                manageIt.putExtra(EXTRA_COURSE_ID, mCourseId);
                startActivity(manageIt);
                break;
            case R.id.ll_print:
                Intent printIt = new Intent(ErrorNoteListActivity.this, ErrorNotePrintActivity.class);
                printIt.putExtra(EXTRA_COURSE_ID, mCourseId);
                startActivity(printIt);
                break;
            case R.id.ll_print_set:
                Intent printSetIt = new Intent(ErrorNoteListActivity.this, ErrorPrintSetActivity.class);
                startActivity(printSetIt);
                break;
        }
    }



    private void initRecyView() {

        // Two columns, filled top to bottom.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getData();

            }
        });

        // The list starts with a single item whose isAdd is true, so the add placeholder is
        // visible before any data arrives.
        List<ErrorItem> datas = new ArrayList<>();
        ErrorItem one = new ErrorItem();
        one.isAdd = true;
        datas.add(one);
        mAdapter = new ErrorListAdapter(this, R.layout.item_error_ques, datas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The tapped item is read back from the adapter so the placeholder can be told
                // apart from a note. The placeholder opens the editor with only the course id,
                // while a note also passes its noteId and MODE_EDIT.
                ErrorItem item = (ErrorItem) adapter.getData().get(position);
                if(item.isAdd){

                    Intent intent = new Intent(ErrorNoteListActivity.this, ErrorEditNoteActivity.class);
                    intent.putExtra(ErrorEditNoteActivity.EXTRA_COURSE_ID, mCourseId);
                    startActivity(intent);

                }else{

                    Intent intent = new Intent(ErrorNoteListActivity.this, ErrorEditNoteActivity.class);
                    intent.putExtra(ErrorEditNoteActivity.EXTRA_COURSE_ID, mCourseId);
                    intent.putExtra(ErrorEditNoteActivity.EXTRA_NOTE_ID, item.noteId);
                    intent.putExtra(ErrorEditNoteActivity.EXTRA_MODE, ErrorEditNoteActivity.MODE_EDIT);
                    startActivity(intent);

                }


            }
        });

        // Load-more asks for the current mPage, which the last full reply has already advanced.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, mRv);
        // 首页到达前不加载更多：只有占位项时加载更多一行就会显示，会和onResume的第1页一起请求
        mAdapter.setEnableLoadMore(false);
        mRv.setAdapter(mAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is also the first load, since onCreate sends no request. Each return to the front
        // reloads from page 1.
        mPage = 1;
        getData();
    }

    private void getData() {

        // mPage starts at the field default 0. Any value below 1 is lifted to page 1.
        if(mPage < 1) mPage = 1;
        NetworkManager.getInstance()
                .getQuestionNoteService()
                .noteList(mCourseId, mPage, Constant.PAGE_SIZE_20) //默认一页请求20
                .enqueue(new MyCallback<ErrorNoteListResponse>(this) {
                    @Override
                    public void onSucc(ErrorNoteListResponse response) {

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Page 1 is decided from mPage when the reply arrives. The list is rebuilt
                        // with a fresh placeholder first and the notes after it, so the
                        // placeholder stays at position 0 after every refresh.
                        if(mPage == 1){

                            List<ErrorItem> datas = new ArrayList<>();
                            ErrorItem one = new ErrorItem();
                            one.isAdd = true;
                            datas.add(one);
                            if(response.data != null) {
                                datas.addAll(response.data);
                            }
                            mAdapter.setNewData(datas);
                            // Load-more is switched on only once page 1 is shown. This pairs with
                            // setEnableLoadMore(false) in initRecyView.
                            mAdapter.setEnableLoadMore(true);

                        }else if(response.data != null){
                            mAdapter.addData(response.data);
                        }

                        // With 20 rows per page, a 20-row reply moves mPage from 1 to 2 and allows
                        // another load. A 13-row reply, or no data, ends loading. loadMoreEnd gets
                        // true only on page 1, which in BaseQuickAdapter hides the end footer
                        // under a short first page.
                        if(response.data == null || response.data.size() < Constant.PAGE_SIZE_20){  //默认一页请求20
                            mAdapter.loadMoreEnd(mPage == 1);
                        }else{
                            mPage ++;
                            mAdapter.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // mPage is unchanged on failure, so the next request asks for the same
                        // page. The base activity's handleDefaultRquestError receives the code and
                        // message.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        handleDefaultRquestError(errorCode, msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_note_list;
    }
}
