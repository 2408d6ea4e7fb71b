/*
 * Shows a three-column grid of the courses that have wrong-question notes and opens the note list
 * for a tapped course. onCreate sets up the toolbar, the grid and the share sheet, and shows the
 * guide overlay once. It then starts two independent requests: the course list, which
 * pull-to-refresh repeats, and the share payload, which is kept in mShareData. The share buttons
 * read mShareData only when tapped, so a tap before that request succeeds just hides the sheet.
 * The guide buttons either start a video player or dismiss the overlay.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.ui.VideoPlayActivity;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.ErrorCourse;
import com.branodex.zongjieclientandroid.model.NoteShareData;
import com.branodex.zongjieclientandroid.model.response.NoteShareDataResponse;
import com.branodex.zongjieclientandroid.model.response.QuesCourseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.share.ShareUtils;
import com.branodex.zongjieclientandroid.ui.CommonWebActivity;
import com.branodex.zongjieclientandroid.ui.adapter.ErrorCourseAdapter;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.util.ArrayList;

public class ErrorNoteSubjectActivity extends AbsBindViewActivity {

    private LogUtils logger = LogUtils.withTag(ErrorNoteSubjectActivity.class.getSimpleName());

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.right_tv)
    protected TextView rightTv;

    @BindView(R.id.recy)
    protected RecyclerView mRv;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.rl_progress)
    View rlProgress;

    @BindView(R.id.rl_share)
    View rlShare;//分享view

    @BindView(R.id.cc_error_guide)
    View mGuideView;//导览view

    /**
     * Created with an empty list in initRecyView, then refilled wholesale by each course-list
     * response through setNewData.
     */
    private ErrorCourseAdapter mAdapter;
    /**
     * Stays null until the share request succeeds, and stays null if that request fails.
     */
    private NoteShareData mShareData;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_note_subject;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initRecyView();
        initShareView();
        //显示导览
        if (!"1".equals(SpUtil.getString(SpUtil.SP_ERROR_STUDY_GUIDE))) {
            mGuideView.setVisibility(View.VISIBLE);
            SpUtil.saveString(SpUtil.SP_ERROR_STUDY_GUIDE, "1");
        } else {
            mGuideView.setVisibility(View.GONE);
        }
        // The two requests run in parallel and their callbacks may arrive in either order; neither
        // depends on the other.
        getCourseData();
        getShareData();
    }

    private void initTitle() {
        setTitle(toolbar, R.string.error_note);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecyView() {
        // A span count of 3 lays the courses out three per row.
        mRv.setLayoutManager(new GridLayoutManager(this, 3));
        ArrayList<ErrorCourse> dataList = new ArrayList<>();
        mAdapter = new ErrorCourseAdapter(this, R.layout.item_error_course, dataList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the course is read from the
                // list installed by the latest response.
                ErrorCourse errorCourse = (ErrorCourse) adapter.getData().get(position);
                Intent intent = new Intent(ErrorNoteSubjectActivity.this, ErrorNoteListActivity.class);
                intent.putExtra("extra_course_id", errorCourse.courseId);
                intent.putExtra("extra_course_name", errorCourse.courseName);
                startActivity(intent);
            }
        });
        mRv.setAdapter(mAdapter);

        //添加尾布局
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_error_subject, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ErrorNoteSubjectActivity.this, CommonWebActivity.class);
                // The target address comes from NetworkManager on each tap rather than being fixed
                // when the footer is built.
                String url = NetworkManager.getThreeErrorPage();
                intent.putExtra("url", url);
                ErrorNoteSubjectActivity.this.startActivity(intent);
            }
        });
        mAdapter.addFooterView(footerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads only the courses; the share data fetched in onCreate is kept
                // as it is.
                getCourseData();
            }
        });
    }

    @OnClick({R.id.btn_guide, R.id.guide_bottom_text, R.id.guide_know_button, R.id.btn_share})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_guide:
            case R.id.guide_bottom_text:
                // Both ids start the video, but only the bottom text also hides the overlay; the
                // guide button leaves the overlay's visibility unchanged.
                if (v.getId() == R.id.guide_bottom_text) {
                    mGuideView.setVisibility(View.GONE);
                }
                //弹出视频导览
                Intent intent = new Intent(ErrorNoteSubjectActivity.this, VideoPlayActivity.class);
                intent.putExtra("extra_uri", "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
                intent.putExtra("extra_end_close", true);
                startActivity(intent);
                break;
            case R.id.guide_know_button:
                mGuideView.setVisibility(View.GONE);
                break;
            case R.id.btn_share:
                showShareView(true);
                break;
            default:
                break;
        }
    }

    private void getCourseData() {
        NetworkManager.getInstance().getQuestionNoteService().courseList()
                .enqueue(new MyCallback<QuesCourseResponse>(this) {
                    @Override
                    public void onSucc(QuesCourseResponse data) {
                        // The progress view and the refresh spinner are reset on success and on
                        // error alike, so neither stays up whatever the outcome.
                        displayProgress(false);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A null or empty list installs the empty layout and clears the old
                        // courses, so it shows.
                        if (data.data == null || data.data.isEmpty()) {
                            View view = View.inflate(ErrorNoteSubjectActivity.this, R.layout.empty_view, null);
                            if (mAdapter != null) {
                                mAdapter.setEmptyView(view);
                                mAdapter.setNewData(data.data);
                            }
                        } else {
                            if (mAdapter != null) {
                                mAdapter.setNewData(data.data);
                                // loadMoreEnd marks the list as complete, because the whole course
                                // list arrives in one response.
                                mAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        displayProgress(false);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Error display is left to the inherited default handler, which receives
                        // the code and message as given.
                        handleDefaultRquestError(code, errMsg);
                    }
                });

    }


    /**
     * rlProgress is set to null when the bindings are cleared, so this check lets a late response
     * pass without touching the view.
     */
    private void displayProgress(boolean show) {
        if (rlProgress != null) {
            rlProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    //初始化分享
    private void initShareView() {
        // Tapping the sheet's background, outside the two targets, closes it without sharing.
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏分享
                showShareView(false);
            }
        });

        // clickView is reused for the second lookup below; each listener is attached before the
        // variable is reassigned.
        View clickView = rlShare.findViewById(R.id.ll_timeline);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到朋友圈
                if (mShareData != null) {
                    // Scene 1 goes to the timeline target and scene 0 (below) to a single friend;
                    // both pass the same image, description, title and link.
                    ShareUtils.shareWithScene(1, mShareData.imageUrl, mShareData.desc, mShareData.title, mShareData.link);
                }
                showShareView(false);
            }
        });

        clickView = rlShare.findViewById(R.id.ll_friend);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享给好友
                if (mShareData != null) {
                    ShareUtils.shareWithScene(0, mShareData.imageUrl, mShareData.desc, mShareData.title, mShareData.link);
                }
                showShareView(false);
            }
        });
    }

    private void showShareView(boolean show) {
        rlShare.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 获取分享数据
    private void getShareData() {
        NetworkManager.getInstance().getQuestionNoteService().getQuestionNoteShareData()
                .enqueue(new MyCallback<NoteShareDataResponse>(this) {
                    @Override
                    public void onSucc(NoteShareDataResponse data) {
                        // Only the inner payload is kept; a later success replaces it.
                        mShareData = data.data;
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });

    }

}
