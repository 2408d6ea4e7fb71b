/*
 * Shows a course's error notes in a two-column grid where the user can select notes and delete
 * them in bulk. onCreate reads the course id, builds the toolbar and list, then fetches page 1.
 * getData loads one page at a time, replacing the list on page 1 and appending on later pages;
 * pull-to-refresh and the adapter's load-more hook both call it again. Selection changes reach
 * updateBottomUI through the adapter's select callback, and that method keeps the count text,
 * delete-button colour and select-all box in step. Deleting sends all selected note ids in one
 * request and then reloads from page 1.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.ErrorItem;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorNoteListResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.ErrorListAdapter;
import com.branodex.zongjieclientandroid.ui.dialog.AlertDialogFactory;
import com.branodex.zongjieclientandroid.ui.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ErrorNoteManageActivity extends AbsBindViewActivity {
    /**
     * Intent key for the course id; an absent extra reads as 0, which makes onCreate close the
     * screen.
     */
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recy)
    protected RecyclerView mRv;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.btn_delete)
    TextView btnDelete;

    private int mCourseId;
    private ErrorListAdapter mAdapter;
    private LogUtils logger = LogUtils.withTag(ErrorNoteManageActivity.class.getSimpleName());
    /**
     * Next page number to request; it moves forward only after a full page arrives and is reset to
     * 1 by refresh and by a successful delete.
     */
    private int mPage = 1;
    /**
     * Mirrors the select-all checkbox; both the checkbox listener and updateBottomUI write it, so
     * the two stay in agreement.
     */
    private boolean mIsSelectAll = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mCourseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
        }
        logger.info("courseId:" + mCourseId);
        // With no usable course id there is nothing to query, so the activity finishes before any
        // view setup or request.
        if (mCourseId == 0) {
            logger.error("param exception.");
            finish();
            return;
        }
        initTitle();
        initRecyView();
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped rather than read from the checkbox, and the box is then set
                // explicitly so its state always matches the flag.
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    if (mAdapter != null) {
                        mAdapter.taggleSelectAll(true);
                    }
                    cbSelectAll.setChecked(true);
                } else {
                    if (mAdapter != null) {
                        mAdapter.taggleSelectAll(false);
                    }
                    cbSelectAll.setChecked(false);
                }
                // Redraws every item so the new selection state shows at once.
                mAdapter.notifyDataSetChanged();
            }
        });
        getData();
    }

    private void initTitle() {
        setTitle(toolbar, R.string.error_manage_title);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyView() {
        // Two columns laid out vertically, with items of differing heights packed by the staggered
        // grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getData();
            }
        });
        List<ErrorItem> data = new ArrayList<>();
        // The adapter starts with an empty list; the first successful page replaces it.
        mAdapter = new ErrorListAdapter(this, R.layout.item_error_ques, data);
        // Edit mode is on from the start because this screen exists only for selecting and
        // deleting.
        mAdapter.setEdit(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data, so the position matches what
                // is on screen.
                ErrorItem item = (ErrorItem) adapter.getData().get(position);
                if (mAdapter != null) {
                    mAdapter.taggleSelect(item);
                }
            }
        });
        // Passing mRv attaches the load-more trigger to this RecyclerView; each trigger requests
        // mPage, which getData advanced after the last full page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, mRv);

        // Every selection change, single or bulk, refreshes the bottom bar through this callback.
        mAdapter.setOnSelectCallback(new ErrorListAdapter.OnSelectCallback() {
            @Override
            public void onChange() {
                updateBottomUI();
            }
        });
        mRv.setAdapter(mAdapter);
    }

    private void getData() {
        // Guards the request so the page number never goes below 1.
        if (mPage < 1) {
            mPage = 1;
        }
        NetworkManager.getInstance()
                .getQuestionNoteService()
                .noteList(mCourseId, mPage, Constant.PAGE_SIZE_20)
                .enqueue(new MyCallback<ErrorNoteListResponse>(this) {
                    @Override
                    public void onSucc(ErrorNoteListResponse errorNoteListResponse) {
                        // The refresh spinner is stopped on both success and error so it never
                        // stays visible.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Page 1 replaces the whole list (even with an empty list when data is
                        // null); later pages are appended.
                        if (mPage == 1) {
                            List<ErrorItem> datas = new ArrayList<ErrorItem>();
                            if (errorNoteListResponse.data != null) {
                                datas.addAll(errorNoteListResponse.data);
                            }
                            mAdapter.setNewData(datas);
                        } else if (errorNoteListResponse.data != null) {
                            mAdapter.addData(errorNoteListResponse.data);
                        }
                        // A short or missing page means there is nothing more to load. For
                        // example, a full page at page 1 moves mPage to 2 for the next load-more,
                        // while a shorter page ends loading without changing mPage.
                        if (errorNoteListResponse.data == null || errorNoteListResponse.data.size() < Constant.PAGE_SIZE_20) {
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mPage++;
                            mAdapter.loadMoreComplete();
                        }
                        updateBottomUI();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        handleDefaultRquestError(errorCode, errorMsg);
                    }
                });
    }

    @OnClick(R.id.btn_delete)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // Nothing selected means nothing to delete, so no confirmation dialog is shown.
                if (mAdapter == null || (mAdapter.getSelectList().size() <= 0)) {
                    return;
                }
                // The dialog has an empty title; only the confirm action starts the delete.
                AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "", getString(R.string.error_question_delete_alert), getString(R.string.confirm), getString(R.string.cancel), new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm() {
                        // 确定删除
                        doDelete();
                    }
                });
                break;
        }
    }

    private void doDelete() {
        if (mAdapter != null) {
            List<ErrorItem> selectedList = mAdapter.getSelectList();
            if (selectedList.size() > 0) {
                // Joins the selected note ids with commas into one request parameter; for selected
                // ids 3, 7 and 9 it sends "3,7,9".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedList.size(); i++) {
                    ErrorItem item = selectedList.get(i);
                    sb.append(item.noteId);
                    if (i != selectedList.size() - 1) {
                        sb.append(",");
                    }
                }
                NetworkManager.getInstance()
                        .getQuestionNoteService()
                        .deleteNote(sb.toString())
                        .enqueue(new MyCallback<BaseResponse>(this) {
                            @Override
                            public void onSucc(BaseResponse baseResponse) {
                                ToastManager.getInstance(ErrorNoteManageActivity.this).showText("删除成功");
                                // 重新请求接口
                                mPage = 1;
                                // The adapter's delete list is reset before the reload so the new
                                // data starts with a fresh selection.
                                mAdapter.resetDeleteList();
                                getData();
                                updateBottomUI();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                handleDefaultRquestError(errorCode, errorMsg);
                            }
                        });
            }
        }
    }

    private void updateBottomUI() {
        if (mAdapter != null) {
            // The count is read from the adapter each time rather than kept in this class.
            int selectSize = mAdapter.getSelectList().size();
            tvSelectNum.setText("已选了" + selectSize + "道题");
            if (mAdapter.getSelectList().size() > 0) {
                btnDelete.setBackgroundColor(getResources().getColor(R.color.color_ff6d41));
            } else {
                btnDelete.setBackgroundColor(getResources().getColor(R.color.color_FBB29C));
            }

            int dataSize = mAdapter.getData().size();
            // The select-all box is checked only when every loaded item is selected; for example,
            // 5 selected of 8 loaded leaves it unchecked.
            if (selectSize == dataSize) {
                mIsSelectAll = true;
                cbSelectAll.setChecked(true);
            } else {
                mIsSelectAll = false;
                cbSelectAll.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; no extra cleanup is done here.
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // The layout resource id for this screen.
        return R.layout.activity_error_note_manage;
    }
}
