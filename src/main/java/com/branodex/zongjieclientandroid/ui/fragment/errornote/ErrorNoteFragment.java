/*
 * Shows the error-note home screen: a three-column grid of courses loaded from the question-note
 * service, a footer of action buttons built from a separately fetched config, a share panel and a
 * guide overlay shown once. initView sets up the grid and share panel, decides whether to show the
 * guide from a saved flag, then starts both requests; pull-to-refresh starts them again. The
 * course callback fills the adapter and stops the progress and refresh indicators. The config
 * callback stores config, which both the share buttons and the footer builder read, and passes its
 * maximum number to ErrorModel.
 */
package com.branodex.zongjieclientandroid.ui.fragment.errornote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.ui.VideoPlayActivity;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.ErrorCourse;
import com.branodex.zongjieclientandroid.model.ErrorModel;
import com.branodex.zongjieclientandroid.model.response.NoteConfigResponse;
import com.branodex.zongjieclientandroid.model.response.QuesCourseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.share.ShareUtils;
import com.branodex.zongjieclientandroid.ui.adapter.ErrorCourseAdapter;
import com.branodex.zongjieclientandroid.ui.errornote.ErrorNoteListActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本主要页面相关逻辑
 *
 */

public class ErrorNoteFragment extends AbsBaseBackFragment {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recy)
    protected RecyclerView mRv;

    @BindView(R.id.rl_progress)
    View rlProgress;
    @BindView(R.id.rl_share)
    View rlShare;
    /**
     * Container inside the adapter footer that holds the config action rows; it is not bound by
     * annotation but looked up in initRecyView, which initView runs before getConfigData, so it
     * exists before setConfigBtn can run.
     */
    private LinearLayout mLLConfigBtn;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.right_tv)
    protected TextView rightTv;

    @BindView(R.id.cc_error_guide)
    View mGuideView;

    /**
     * Null until the config request succeeds; while it is null the share targets only close the
     * panel and the footer stays empty.
     */
    private NoteConfigResponse.NoteConfig config;

    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    private ErrorCourseAdapter mAdapter;

    /**
     * Arguments bundle is empty; the screen needs no parameters.
     */
    public static ErrorNoteFragment newInstance() {
        Bundle bundle = new Bundle();
        ErrorNoteFragment fragment = new ErrorNoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_error_note;
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    protected void initView(View view) {
        setTitle(toolbar, R.string.error_note);
        initRecyView();
        initShareView();
        // The flag is saved as "1" as soon as the guide is shown, so it appears only on the first
        // visit even if the user never dismisses it.
        if (!"1".equals(SpUtil.getString(SpUtil.SP_ERROR_STUDY_GUIDE))) {
            mGuideView.setVisibility(View.VISIBLE);
            SpUtil.saveString(SpUtil.SP_ERROR_STUDY_GUIDE, "1");
        } else {
            mGuideView.setVisibility(View.GONE);
        }
        // Both requests run at the same time and may finish in either order; each callback updates
        // only its own part of the screen.
        getConfigData();
        getCourseData();
    }

    private void initRecyView() {
        mRv.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Starts empty; getCourseData replaces the list through setNewData.
        List<ErrorCourse> data = new ArrayList<>();
        mAdapter = new ErrorCourseAdapter(getActivity(), R.layout.item_error_course, data);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, so the footer is never passed here;
                // the chosen course's id and name go to the list screen as extras.
                ErrorCourse course = (ErrorCourse) adapter.getData().get(position);
                Intent mIntent = new Intent(getActivity(), ErrorNoteListActivity.class);
                mIntent.putExtra("extra_course_id", course.courseId);
                mIntent.putExtra("extra_course_name", course.courseName);
                getActivity().startActivity(mIntent);
            }
        });
        mRv.setAdapter(mAdapter);
        // The footer is added after the course items and stays in place across data reloads, so
        // the config buttons sit below the grid.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.footer_error_subject, null);
        mLLConfigBtn = inflate.findViewById(R.id.ll_config_btn);
        mAdapter.addFooterView(inflate);
        // A refresh reloads courses and config; the course callback ends the spinner, whether the
        // request succeeds or fails.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCourseData();
                getConfigData();
            }
        });
    }

    /**
     * Clicks arrive through the binding class, which wires these three ids; the switch routes by
     * view id.
     */
    @OnClick({R.id.btn_share, R.id.guide_know_button, R.id.guide_bottom_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                // The share panel closes again when its backdrop or either share target is tapped.
                showShareView(true);
                break;
            case R.id.guide_know_button:
                mGuideView.setVisibility(View.GONE);
                break;
            case R.id.guide_bottom_text:
                mGuideView.setVisibility(View.GONE);
                // Hides the guide and plays its video, asking the player to close when playback
                // ends.
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                intent.putExtra("extra_uri","http://vod.example/error_note_guide.mp4");
                intent.putExtra("extra_end_close",true);
                getActivity().startActivity(intent);
                break;
        }
    }

    private void getCourseData() {
        NetworkManager.getInstance().getQuestionNoteService().courseList().enqueue(new MyCallback<QuesCourseResponse>(this) {

            @Override
            public void onSucc(QuesCourseResponse quesCourseResponse) {
                // Progress and refresh indicators are cleared on success and on error alike, so
                // neither keeps spinning after a response.
                displayProgress(false);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // A null or empty list installs the empty view and clears the old courses.
                if (quesCourseResponse.data == null || quesCourseResponse.data.isEmpty()) {
                    // A fresh empty view is inflated on each empty response; the null or empty
                    // list is then passed to setNewData as it came.
                    View view = View.inflate(getContext(), R.layout.empty_view, null);
                    if (mAdapter != null) {
                        mAdapter.setEmptyView(view);
                        mAdapter.setNewData(quesCourseResponse.data);
                    }
                } else {
                    if (mAdapter != null) {
                        mAdapter.setNewData(quesCourseResponse.data);
                        // All courses come in one response, so the adapter is told no more pages
                        // follow.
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
                // Error codes and messages are handled by the base-class handler.
                handleDefaultRquestError(code, errMsg);
            }
        });
    }

    /**
     * Null-checked because unbind sets rlProgress to null, and a response can arrive after that.
     */
    private void displayProgress(boolean display) {
        if (rlProgress != null) {
            rlProgress.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tapping the panel backdrop hides it; ll_timeline shares with scene 1 and ll_friend with
     * scene 0, both using the config's image, description, title and link, then close the panel.
     */
    private void initShareView() {
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView(false);
            }
        });

        rlShare.findViewById(R.id.ll_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config != null) {
                    ShareUtils.shareWithScene(1, config.imageUrl, config.desc, config.title, config.link);
                }
                showShareView(false);
            }
        });

        rlShare.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config != null) {
                    ShareUtils.shareWithScene(0, config.imageUrl, config.desc, config.title, config.link);
                }
                showShareView(false);
            }
        });
    }

    private void showShareView(boolean isShow) {
        rlShare.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void getConfigData() {
        NetworkManager.getInstance().getQuestionNoteService().getQuestionNoteConfig().enqueue(new MyCallback<NoteConfigResponse>() {
            @Override
            public void onSucc(NoteConfigResponse noteConfigResponse) {
                // Each success replaces config, even with null data.
                config = noteConfigResponse.data;
                try {
                    // For example, a maxNum of "50" sets the limit to 50; a null config, null
                    // maxNum or non-numeric text throws, the catch swallows it and ErrorModel
                    // keeps its previous value.
                    int max = Integer.parseInt(config.maxNum);
                    ErrorModel.getInstance().setMaxNum(max);
                } catch (Exception e) {
                    // do nothing
                }
                // The footer is rebuilt after every successful config load.
                setConfigBtn();
            }

            @Override
            public void onError(int code, String errMsg) {

            }
        });
    }

    /**
     * The response may come after the fragment is destroyed, so the footer is only rebuilt while
     * it is alive. Old buttons are removed first, so reloads never duplicate rows. Actions are
     * placed two per row: with three actions, i=0 starts a row, i=1 joins it and the row is added,
     * and i=2 starts a new row that is added at once as the last index.
     */
    private void setConfigBtn() {
        if (!isDestroy()) {
            mLLConfigBtn.removeAllViews();
            if (config != null) {
                List<NoteConfigResponse.ConfigAction> questionNoteCinfigActionResponseList = config.questionNoteCinfigActionResponseList;
                LinearLayout linearLayout = null;
                for (int i = 0; i < questionNoteCinfigActionResponseList.size(); i++) {
                    NoteConfigResponse.ConfigAction content = questionNoteCinfigActionResponseList.get(i);
                    int column = i % 2;
                    if (column == 0) {
                        linearLayout = new LinearLayout(getContext());
                    }
                    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_error_note_main_config, null);
                    ImageView ivIcon = inflate.findViewById(R.id.iv_icon);
                    TextView tvTitle = inflate.findViewById(R.id.tv_title);

                    GlideImageLoader.create(ivIcon).load(content.iconUrl);
                    tvTitle.setText(content.actionTitle);
                    // The tag carries the action to the click listener, which reads it back
                    // instead of the loop variable.
                    inflate.setTag(content);
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null && v.getTag() instanceof NoteConfigResponse.ConfigAction) {
                                NoteConfigResponse.ConfigAction content = (NoteConfigResponse.ConfigAction) v.getTag();
                                // Type 3 plays actionUrl as a video only when it is non-empty;
                                // type 2 opens a web page through the parent, which must be a
                                // MainFragment for the cast to work; other types do nothing.
                                if (content.actionType == 3) {
                                    if (!TextUtils.isEmpty(content.actionUrl)) {
                                        Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                                        intent.putExtra("extra_uri", content.actionUrl);
                                        intent.putExtra("extra_end_close", true);
                                        getActivity().startActivity(intent);
                                    }
                                } else if (content.actionType == 2) {
                                    ((MainFragment)getParentFragment()).startBrotherFragment(CommonWebFragment.newInstance(NetworkManager.getThreeErrorPage()));
                                }
                            }
                        }
                    });
                    // Zero width with weight 1 makes the items in a row share its width equally at
                    // a fixed 40dp height; a lone last item fills the whole row.
                    LinearLayout.LayoutParams itemLlp = new LinearLayout.LayoutParams(0, DisplayUtils.dipToPx(getContext(), 40.0F));
                    itemLlp.weight = 1f;
                    itemLlp.gravity = Gravity.CENTER;
                    if (column != 0) {
                        // Only the second item of a row gets a 5dp left gap.
                        itemLlp.setMargins(DisplayUtils.dipToPx(getContext(), 5.0F), 0, 0, 0);
                    }
                    linearLayout.addView(inflate, itemLlp);
                    // A row is added once it holds two items, or earlier when it holds the last
                    // action, and each row gets a 5dp bottom margin.
                    if (column != 0 || i == questionNoteCinfigActionResponseList.size() - 1) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, DisplayUtils.dipToPx(getContext(), 5.0F));
                        mLLConfigBtn.addView(linearLayout, layoutParams);
                    }
                }
            }
        }
    }
}
