/*
 * Lists the error-note items for one word and lets the user mark each one right or wrong, then
 * submits all marks at once. onCreate finishes at once if no word id came in; otherwise it sets up
 * the list, shows the progress overlay and loads. getData serves both the first load and
 * pull-to-refresh. Child clicks on an item write its judgeRet, 0 for wrong and 1 for right. The
 * footer refuses to submit while any item still holds -1. On a successful submit the list is
 * reloaded from the server.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.ErrorItem;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorNoteListResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.ErrorJudgeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ErrorNoteJudgeActivity extends AbsBindViewActivity {
    /**
     * Intent extra key for the word whose notes are judged; a missing value reads as 0.
     */
    public static String EXTRA_WORD_ID = "extra_word_id";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recy)
    protected RecyclerView mRv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rl_progress)
    View rlProgress;


    /**
     * Starts with an empty list; getData replaces its data and adds the empty view when needed.
     */
    private ErrorJudgeAdapter mAdapter;

    private LogUtils logger = LogUtils.withTag(ErrorNoteJudgeActivity.class.getSimpleName());

    /**
     * Word id sent with both the list and the submit requests; 0 is treated as missing.
     */
    private int mWordId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_note_judge;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mWordId = getIntent().getIntExtra(EXTRA_WORD_ID, 0);
        }
        // Without a word id there is nothing to load, so the screen closes before any view setup.
        if (mWordId == 0) {
            logger.error("word id is 0 , so finish.");
            finish();
            return;
        }
        initTitle();
        initRecyView();
        // The overlay stays up until the first getData callback hides it.
        displayProgress(true);
        getData();
    }

    private void initTitle(){
        setTitle(toolbar,getString(R.string.ques_judge));
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyView(){
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // A pull-to-refresh reloads the same word; getData turns the spinner off in both outcomes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        List<ErrorItem> list = new ArrayList<>();
        mAdapter = new ErrorJudgeAdapter(this,R.layout.item_error_judge,list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Changes the tapped item in place and redraws the whole list, so the chosen mark's
        // styling updates. Choosing again simply overwrites the earlier mark.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.ll_judge_wrong) {
                    //错
                    ((ErrorItem)adapter.getItem(position)).judgeRet=0;
                    mAdapter.notifyDataSetChanged();
                } else if (id == R.id.ll_judge_right) {
                    //对
                    ((ErrorItem)adapter.getItem(position)).judgeRet=1;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // The whole footer view is the submit control, added below the items as an adapter footer.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_error_judge,null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder answer = new StringBuilder();
                boolean allJudged = true;
                // Stops at the first item still at -1. If the list is empty the loop never runs,
                // so allJudged stays true and an empty string is sent.
                for (ErrorItem item:mAdapter.getData()) {
                    if (item.judgeRet == -1) {
                        allJudged = false;
                        break;
                    }
                    // Marks are joined in list order with a trailing comma. Example: items judged
                    // 1, 0, 1 give "1,0,1,".
                    answer.append(item.judgeRet).append(",");
                }
                if (!allJudged) {
                    ToastManager.getInstance(ErrorNoteJudgeActivity.this).showText("还有未批改的题目，请批改完后重试");
                    return;
                }
                displayProgress(true);
                //提交批改结果
                NetworkManager.getInstance().getQuestionNoteService()
                        .setNoteRightTimes(mWordId, answer.toString())
                        .enqueue(new MyCallback<BaseResponse>(ErrorNoteJudgeActivity.this) {
                            @Override
                            public void onSucc(BaseResponse response) {
                                displayProgress(false);
                                ToastManager.getInstance(ErrorNoteJudgeActivity.this).showText("批改成功");
                                // Reloading pulls the server's view of the notes after the marks
                                // are stored.
                                getData();
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                displayProgress(false);
                                handleDefaultRquestError(errorCode,msg);
                            }
                        });
            }
        });
        mAdapter.addFooterView(footer);

        mRv.setAdapter(mAdapter);
    }

    /**
     * Loads all notes for mWordId. In both the success and error callbacks, it hides the progress
     * overlay and stops the refresh spinner before handling the result.
     */
    private void getData() {
        NetworkManager.getInstance().getQuestionNoteService()
                .getNoteListByWordId(mWordId).enqueue(new MyCallback<ErrorNoteListResponse>(this) {
            @Override
            public void onSucc(ErrorNoteListResponse response) {
                displayProgress(false);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // On an empty result the empty view is set and the old items are cleared, so it
                // shows.
                if (response.data == null || response.data.isEmpty()) {
                    View emptyView = View.inflate(ErrorNoteJudgeActivity.this, R.layout.empty_view, null);
                    if (mAdapter != null) {
                        mAdapter.setEmptyView(emptyView);
                        mAdapter.setNewData(response.data);
                    }
                } else {
                    if (mAdapter != null) {
                        mAdapter.setNewData(response.data);
                        // Tells the adapter there are no further pages, since the whole list
                        // arrives in one response.
                        mAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                displayProgress(false);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                handleDefaultRquestError(errorCode,msg);
            }
        });
    }

    /**
     * Checks for null because rlProgress is cleared when the view binding is unbound.
     */
    private void displayProgress(boolean isDisplayed) {
        if (rlProgress != null) {
            rlProgress.setVisibility(isDisplayed?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
