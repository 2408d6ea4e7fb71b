/*
 * Lists the periods of one class that can be played back and opens the chosen one in
 * PlaybackNativeActivity. onCreate filters the periods from the "my_class" JSON argument and keeps
 * the class, product and course ids and the teacher names. onLazyInitView attaches the adapter to
 * that same mPeriods list. A tap requests a playback access token and starts the player with it.
 * On a first viewing it also stores the period title as the class's last studied item and reports
 * the view to the server, which then posts HasLookPlaybackEvent.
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
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.HasLookPlaybackEvent;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.LiveAccessResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.PlaybackNativeActivity;
import com.branodex.zongjieclientandroid.ui.adapter.PlaybackClassPagerAdapter;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.SpUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PlaybackClassPagerFragment extends AbsBaseBackFragment {

    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    private Bundle mBundle;
    private int mClassId;
    private int mProductId;
    private int mCourseId;
    private String mTeachers;

    /**
     * Filled once in onCreate and shared with the adapter, so adapter positions index straight
     * into this list.
     */
    private List<Period> mPeriods = new ArrayList<>();
    private PlaybackClassPagerAdapter mAdapter;

    @BindView(R.id.recy)
    RecyclerView recy;
    public static PlaybackClassPagerFragment newInstance(Bundle bundle) {
        PlaybackClassPagerFragment fragment = new PlaybackClassPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int initRootLayout() {
        return R.layout.fragment_pager_playbackclass;
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = getArguments();

        String myClassStr = mBundle.getString("my_class");

        MyClassWrapper myClass = new Gson().fromJson(myClassStr, MyClassWrapper.class);

        // 只保留已结束(状态4)的课时
        for(Period period : myClass.getMyClass().getPeriods()) {
            // Only playable periods are kept, so positions refer to this filtered list and not to
            // the class's full period list.
            if (period.getPeriodStatus() == Constant.Period.STATUS_CAN_PLAYBACK) {
                mPeriods.add(period);
            }
        }

        mClassId = myClass.getMyClass().getId();
        mProductId = myClass.getMyClass().getProductId();
        mCourseId = myClass.getMyClass().getCourseId();

        mTeachers = myClass.getTeacherNames();

        if (TextUtils.isEmpty(mTeachers)) {
            mTeachers = "";
        }



        logger.warn("classId = " + myClass.getMyClass().getId());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        recy.setLayoutManager(new LinearLayoutManager(_mActivity));

        initAdapter();
    }

    private void initAdapter() {

        mAdapter = new PlaybackClassPagerAdapter(R.layout.item_pager_live_class, mPeriods);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Read from mPeriods, the adapter's own list, so the position lines up.
                Period period = mPeriods.get(position);

                // A status of -1 shows the video_disable_play message, and no access request is
                // made.
                if (period.getStatus() == -1) {
                    ToastManager.getInstance(getContext()).showResource(R.string.video_disable_play);

                    return;
                }

                // Copied into finals so the asynchronous callback can still use them after this
                // method returns.
                final String liveCourseId = period.getLiveCourseId();
                final Integer periodId = period.getId();
                final String title = period.getTitle();

                NetworkManager.getInstance().getLiveService()
                        .getLiveAccessV3(periodId, mProductId, mCourseId, Constant.PlayType.PLAY_BACK)
                        .enqueue(new MyCallback<LiveAccessResponse>(PlaybackClassPagerFragment.this) {
                            @Override
                            public void onSucc(LiveAccessResponse res) {

                                // The PLAY_BACK token goes to the player along with the live
                                // course id, the period title and the teacher names.
                                String token = res.getData().getAccess_token();

                                Intent intent = new Intent(getContext(), PlaybackNativeActivity.class);

                                intent.putExtra("token", token);
                                intent.putExtra("type", Constant.PlayType.PLAY_BACK);
                                intent.putExtra("id", liveCourseId);
                                intent.putExtra("extra_period_title", title);
                                intent.putExtra("extra_teacher", mTeachers);

                                getActivity().startActivity(intent);

                                // 修改状态
                                Period period = mAdapter.getItem(position);

                                // Only an unwatched period writes the last-study entry and reports
                                // the view, so replays do not resend it. The key is
                                // SP_LAST_STUDY_PREFIX plus the class id; for example, class 12
                                // uses prefix + "12".
                                if (period.getLookStatus() == Constant.LookStatus.NO_LOOK) {
                                    SpUtil.saveString(SpUtil.SP_LAST_STUDY_PREFIX + mClassId, period.getTitle());
                                    sendHasLook(periodId);
                                }
                                // The item is marked watched in every case and set back at the
                                // same position so its row redraws.
                                period.setLookStatus(Constant.LookStatus.HAS_LOOK);
                                mAdapter.setData(position, period);
                            }

                            @Override
                            public void onError(int errCode, String errStr) {
                                handleDefaultRquestError(errCode, errStr);
                            }
                        });
            }
        });

        mAdapter.setEnableLoadMore(false);

        recy.setAdapter(mAdapter);

        // The periods come from the argument and not from a request, so an empty filtered list
        // shows the no_class empty view at once.
        if (mPeriods.size() == 0) {
            // adapter  show NoDataView
            View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText(R.string.no_class);
            mAdapter.setEmptyView(emptyView);
        }
    }


    /**
     * Static, so the callback keeps no reference to the fragment. The event is posted for any HTTP
     * response, because onResponse does not check the result; a network failure posts nothing.
     */
    private static void sendHasLook(Integer periodId) {
        NetworkManager.getInstance().getLiveService().setHasLook(periodId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                        // 更新数据
                        EventBusUtils.post(new HasLookPlaybackEvent());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });
    }

}
