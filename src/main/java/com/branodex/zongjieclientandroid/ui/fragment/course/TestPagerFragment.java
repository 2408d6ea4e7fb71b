/*
 * Lists the exam papers of one class and opens a paper in an in-app web page when its button is
 * tapped. onCreate decodes the "my_class" JSON argument into the class, course and product ids.
 * onLazyInitView sets up the RecyclerView and creates an empty adapter, and only then requests the
 * class's papers, so the callback finds the adapter in place. Only the class id is sent to the
 * paper service; the product id is used in the exam page address.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.PagerInfo;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.model.response.CoursePaperResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.TestPagerAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class TestPagerFragment extends AbsBaseBackFragment {

    @BindView(R.id.recy)
    RecyclerView recy;

    private List<Period> mPeriods = new ArrayList<>();
    private Bundle mBundle;
    /**
     * These are boxed Integers, so they stay null when the argument decodes to null.
     * String.valueOf then turns a null product id into the text "null" in the exam URL.
     */
    private Integer mClassId;
    private TestPagerAdapter mAdapter;
    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());
    private Integer mCourseId;
    private Integer mProductId;

    public static TestPagerFragment newInstance(Bundle args) {
        TestPagerFragment fragment = new TestPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_class_detail_pager_test;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        // A missing argument bundle throws here, while a null string decodes to a null wrapper and
        // leaves the ids unset.
        String str = mBundle.getString("my_class");
        MyClassWrapper myClassWrapper = new Gson().fromJson(str, MyClassWrapper.class);
        if (myClassWrapper != null) {
            mClassId = myClassWrapper.getMyClass().getId();
            mCourseId = myClassWrapper.getMyClass().getCourseId();
            mProductId = myClassWrapper.getMyClass().getProductId();
        }
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The order matters: the adapter must exist before setData, whose success callback writes
        // into it.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
        setData();
    }

    // 初始化适配器
    private void initAdapter() {

        List<PagerInfo> pagerInfos = new ArrayList<>();
        // The list starts empty and setNewData later replaces it, so the rows are PagerInfo items
        // from the response.
        mAdapter = new TestPagerAdapter(R.layout.item_test_pager, pagerInfos);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Only taps on the btn_pager child view react; other child ids fall through the switch
        // with no effect.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // 开始答题
                    case R.id.btn_pager:
                        PagerInfo pagerInfo = (PagerInfo) adapter.getData().get(position);
                        // The query is appended to the exam page address. For example, paperId 12
                        // and product id 7 give the address followed by
                        // "?hideBar=true&slideClose=true&id=12&productId=7". The page is pushed on
                        // the parent fragment, which must be a SupportFragment for the cast to
                        // succeed.
                        String reqUrl = NetworkManager.getH5ExamPage()
                                .concat("?hideBar=true&slideClose=true&")
                                .concat("id=").concat(String.valueOf(pagerInfo.paperId))
                                .concat("&productId=").concat(String.valueOf(mProductId));
                        azjLogger.info("url:" + reqUrl);
                        ((SupportFragment) getParentFragment()).start(CommonWebFragment.newInstance(reqUrl));
                        break;
                }
            }
        });
        mAdapter.setEnableLoadMore(false);
        recy.setAdapter(mAdapter);
    }

    // 初始化数据
    private void setData() {
        // Only the class id is sent. A null or empty result shows the no_pager empty view;
        // otherwise the full list replaces the adapter's data, and loadMoreEnd marks it as done.
        NetworkManager.getInstance().getPaperQuestionService().getCoursePaperList(mClassId)
                .enqueue(new MyCallback<CoursePaperResponse>(this) {
                    @Override
                    public void onSucc(CoursePaperResponse data) {
                        if (data.data == null || data.data.size() == 0) {
                            // The text is set only if the inflated layout has tv_empty, and the
                            // view is attached only while the adapter exists.
                            View emptyView = View.inflate(getContext(), R.layout.pager_empty_view, null);
                            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                            if (tvEmpty != null)
                                tvEmpty.setText(R.string.no_pager);
                            if (mAdapter != null)
                                mAdapter.setEmptyView(emptyView);
                        } else {
                            if (mAdapter != null) {
                                mAdapter.setNewData(data.data);
                                mAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Request failures go to the shared handler from the base class, and the
                        // list keeps its current content.
                        handleDefaultRquestError(code, msg);
                    }
                });
    }
}
