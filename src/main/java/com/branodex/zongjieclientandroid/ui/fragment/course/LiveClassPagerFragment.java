/*
 * Lists the periods of one class whose status is not STATUS_CAN_PLAYBACK, and opens the live
 * player for a tapped period. onCreate decodes the class JSON from the arguments and keeps the
 * periods to show, plus the product and course IDs. onLazyInitView later builds the list from
 * those periods. A tap asks the live service for an access token and, on success, starts
 * LiveNativeActivity with it. The same mPeriods list feeds both the adapter and the click handler,
 * so an adapter position indexes it directly.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.model.response.LiveAccessResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.LiveNativeActivity;
import com.branodex.zongjieclientandroid.ui.adapter.LiveClassPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveClassPagerFragment extends AbsBaseBackFragment {
    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());
    @BindView(R.id.recy)
    RecyclerView recy;
    private LiveClassPagerAdapter mAdapter;

    /**
     * Filled once in onCreate and not changed afterwards; the adapter shows this list and clicks
     * index into it.
     */
    private List<Period> mPeriods = new ArrayList<>();
    private Integer mProductId;
    private Integer mCourseId;
    private Bundle mBundle;

    /**
     * args must carry the class JSON under the key "my_class", which onCreate reads
     * unconditionally.
     */
    public static LiveClassPagerFragment newInstance(Bundle args) {
        LiveClassPagerFragment fragment = new LiveClassPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        String my_class = mBundle.getString("my_class");
        MyClassWrapper myClassWrapper = new Gson().fromJson(my_class, MyClassWrapper.class);

        List<Period> periods = myClassWrapper.getMyClass().getPeriods();
        // Keeps every period whose status differs from STATUS_CAN_PLAYBACK, in the original order:
        // statuses A, playback, B leave two rows, A then B.
        for (Period p : periods) {
            if (p.getPeriodStatus() != Constant.Period.STATUS_CAN_PLAYBACK) {
                mPeriods.add(p);
            }
        }

        mProductId = myClassWrapper.getMyClass().getProductId();
        mCourseId = myClassWrapper.getMyClass().getCourseId();

        azjLogger.warn("classId = " + myClassWrapper.getMyClass().getId());
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The list is set up here rather than in initView, which is left empty.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new LiveClassPagerAdapter(R.layout.item_pager_live_class, mPeriods);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Period period = mPeriods.get(position);

                // A status of -1 blocks playback with a toast and sends no request.
                if (period.getStatus() == -1) {
                    ToastManager.getInstance(getContext()).showResource(R.string.video_disable_play);
                    return;
                }

                // Read before the request so the callback can pass it on. The access request uses
                // the period's own ID, while the player receives this live course ID.
                String liveCourseId = period.getLiveCourseId();

                NetworkManager.getInstance().getLiveService()
                    .getLiveAccessV3(period.getId(), mProductId, mCourseId, Constant.PlayType.LIVE)
                    .enqueue(new MyCallback<LiveAccessResponse>() {
                        @Override
                        public void onSucc(LiveAccessResponse obj) {
                            // The fragment may have been detached while the request ran; with no
                            // context the result is dropped and nothing starts.
                            if (getContext() == null) {
                                return;
                            }

                            String token = obj.getData().getAccess_token();

                            Intent intent = new Intent(getContext(), LiveNativeActivity.class);

                            intent.putExtra("token", token);
                            intent.putExtra("type", Constant.PlayType.LIVE);
                            // The player receives the access token, the LIVE play type and the
                            // live course ID under these three keys.
                            intent.putExtra("id", liveCourseId);

                            getActivity().startActivity(intent);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Failures go to the base class's shared error handling, and no
                            // activity is started.
                            handleDefaultRquestError(code, msg);
                        }
                    });
            }
        });
        // All periods come from the arguments at once, so the adapter's load-more paging is turned
        // off.
        mAdapter.setEnableLoadMore(false);
        recy.setAdapter(mAdapter);

        // mPeriods is fixed after onCreate, so an empty list here means the page stays empty and
        // shows the "no class" text.
        if (mPeriods.size() == 0) {
            View empty = View.inflate(getContext(), R.layout.empty_view, null);
            TextView tvEmpty = empty.findViewById(R.id.tv_empty);
            tvEmpty.setText(R.string.no_class);
            mAdapter.setEmptyView(empty);
        }
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_pager_liveclass;
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }
}
