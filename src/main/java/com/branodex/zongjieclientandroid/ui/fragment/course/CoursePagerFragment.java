/*
 * Lists the periods of one class and starts live or playback viewing when a period is tapped.
 * onCreate decodes the "my_class" JSON argument with Gson, drops periods with status -1 and puts
 * live-now periods ahead of the rest. It also keeps the product, course and class ids and the
 * teacher names for later requests. A tap asks the live service for an access token; on success it
 * opens LiveNativeActivity or PlaybackNativeActivity with it. Playing back an unwatched period
 * also saves it as the class's last studied title and reports it as watched.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.content.Intent;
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
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.HasLookPlaybackEvent;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.LiveAccessResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.LiveNativeActivity;
import com.branodex.zongjieclientandroid.ui.PlaybackNativeActivity;
import com.branodex.zongjieclientandroid.ui.adapter.CoursePagerAdapter;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerFragment extends AbsBaseBackFragment {

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.loading_view)
    View loadingView;

    private Bundle mBundle;
    private CoursePagerAdapter mAdapter;
    /**
     * The adapter is built on this same list, so its positions index into mPeriods.
     */
    private List<Period> mPeriods = new ArrayList<>();
    private int mClassId;
    private Integer mCourseId;
    private Integer mProductId;
    private String mTeachers;

    /**
     * args must hold the class JSON under "my_class"; onCreate reads it without a check.
     */
    public static CoursePagerFragment newInstance(Bundle args) {

        CoursePagerFragment fragment = new CoursePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        String myClassJson = mBundle.getString("my_class");
        MyClassWrapper wrapper = new Gson().fromJson(myClassJson, MyClassWrapper.class);
        // A null period list leaves mPeriods empty.
        List<Period> periods = wrapper.getMyClass().getPeriods();
        List<Period> otherPeriods = new ArrayList<>();
        List<Period> liveNowPeriods = new ArrayList<>();
        if (periods != null) {
            for (Period period : periods) {
                if (period.getStatus() == -1) {
                    // 过滤掉的课不显示
                } else {
                    if (period.getPeriodStatus() == Constant.Period.STATUS_IS_LIVE) {
                        liveNowPeriods.add(period);
                    } else {
                        otherPeriods.add(period);
                    }
                }
            }
        }
        // Live periods go first and each group keeps its order, so other A, live B, other C become
        // B, A, C.
        mPeriods.clear();
        if (!liveNowPeriods.isEmpty()) {
            mPeriods.addAll(liveNowPeriods);
        }
        if (!otherPeriods.isEmpty()) {
            mPeriods.addAll(otherPeriods);
        }
        mProductId = wrapper.getMyClass().getProductId();
        mCourseId = wrapper.getMyClass().getCourseId();
        mClassId = wrapper.getMyClass().getId();
        mTeachers = wrapper.getTeacherNames();
        // Teacher names default to empty, so the playback extra is never null.
        if (TextUtils.isEmpty(mTeachers)) {
            mTeachers = "";
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CoursePagerAdapter(R.layout.item_pager_live_class, mPeriods);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The loading overlay covers the list while the access request is pending.
                loadingView.setVisibility(View.VISIBLE);
                final Period period = mPeriods.get(position);
                if (period.getStatus() == -1) {
                    ToastManager.getInstance(getContext()).showResource(R.string.video_disable_play);
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                // Period status 4 opens the playback, anything else the live class
                if (period.getPeriodStatus() == Constant.Period.STATUS_CAN_PLAYBACK) {
                    // Read now for use inside the asynchronous callback.
                    final String liveCourseId = period.getLiveCourseId();
                    final Integer periodId = period.getId();
                    final String periodTitle = period.getTitle();
                    NetworkManager.getInstance().getLiveService().getLiveAccessV3(periodId, mProductId, mCourseId, Constant.PlayType.PLAY_BACK).enqueue(new MyCallback<LiveAccessResponse>() {
                        @Override
                        public void onSucc(LiveAccessResponse response) {
                            // The response may arrive after this fragment is destroyed; returning
                            // then avoids starting the player or touching views.
                            if (isDestroy) {
                                return;
                            }

                            String access_token = response.getData().getAccess_token();
                            Intent intent = new Intent(getContext(), PlaybackNativeActivity.class);
                            intent.putExtra("token", access_token);
                            intent.putExtra("type", Constant.PlayType.PLAY_BACK);
                            intent.putExtra("id", liveCourseId);
                            intent.putExtra("extra_period_title", periodTitle);
                            intent.putExtra("extra_teacher", mTeachers);
                            getActivity().startActivity(intent);
                            Period period = mAdapter.getItem(position);
                            // Only a first viewing records progress. The title is saved under
                            // SP_LAST_STUDY_PREFIX followed by the class id (class 12 gives the
                            // prefix plus "12"), and the server is told. The row is then marked
                            // watched and refreshed, so a second tap skips this step.
                            if (period.getLookStatus() == Constant.LookStatus.NO_LOOK) {
                                SpUtil.saveString(SpUtil.SP_LAST_STUDY_PREFIX + mClassId, period.getTitle());
                                sendHasLook(periodId);
                            }
                            period.setLookStatus(Constant.LookStatus.HAS_LOOK);
                            mAdapter.setData(position, period);
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (isDestroy) {
                                return;
                            }
                            loadingView.setVisibility(View.GONE);
                            handleDefaultRquestError(code, msg);
                        }
                    });
                } else {
                    final String liveCourseId = period.getLiveCourseId();
                    // Same request with the LIVE type; the live player gets no title or teacher
                    // extras.
                    NetworkManager.getInstance().getLiveService().getLiveAccessV3(period.getId(), mProductId, mCourseId, Constant.PlayType.LIVE).enqueue(new MyCallback<LiveAccessResponse>() {
                        @Override
                        public void onSucc(LiveAccessResponse response) {
                            if (isDestroy) {
                                return;
                            }

                            String access_token = response.getData().getAccess_token();
                            Intent intent = new Intent(getContext(), LiveNativeActivity.class);
                            intent.putExtra("token", access_token);
                            intent.putExtra("type", Constant.PlayType.LIVE);
                            intent.putExtra("id", liveCourseId);
                            getActivity().startActivity(intent);
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            handleDefaultRquestError(code, msg);
                        }
                    });
                }

            }
        });
        // Load-more is off, since the whole list is known up front.
        mAdapter.setEnableLoadMore(false);
        recy.setAdapter(mAdapter);

        // An empty list, as when every period had status -1, shows the no_play_course message
        // instead.
        if (mPeriods.size() == 0) {
            View view = View.inflate(getContext(), R.layout.pager_empty_view, null);
            TextView textView = view.findViewById(R.id.tv_empty);
            textView.setText(R.string.no_play_course);
            mAdapter.setEmptyView(view);
        }
    }

    /**
     * Being static, its callback holds no reference to the fragment, so a HasLookPlaybackEvent is
     * still posted after the fragment is gone. A failed report is dropped.
     */
    private static void sendHasLook(Integer id) {
        NetworkManager.getInstance().getLiveService().setHasLook(id).enqueue(new MyCallback<BaseResponse>() {
            @Override
            public void onSucc(BaseResponse response) {
                EventBusUtils.post(new HasLookPlaybackEvent());
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_pager_liveclass;
    }

    /**
     * Views are set up in onLazyInitView instead.
     */
    @Override
    protected void initView(View rootView) {

    }
}
