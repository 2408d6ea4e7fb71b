/*
 * Lists the user's classes page by page from the product service and opens ChapterListFragment for
 * the tapped class. mPage holds the next page to request. It starts at 1, is reset to 1 by
 * pull-to-refresh, and only advances when the server reports hasMore; both the load-more callback
 * and the first load request mPage. Page 1 replaces the list and later pages append to it.
 */
package com.branodex.zongjieclientandroid.ui.fragment.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.MyClass;
import com.branodex.zongjieclientandroid.model.response.MyClassV3Response;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.TaskCourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCourseFragment extends AbsBaseBackFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private TaskCourseAdapter mAdapter;
    /**
     * Next page to fetch. For example, it starts at 1, a page-1 reply with hasMore true makes it
     * 2, and load-more then asks for page 2; if that reply has hasMore false, it stays 2 and the
     * footer is ended.
     */
    private int mPage=1;

    public static ChooseCourseFragment newInstance() {
        Bundle args = new Bundle();
        ChooseCourseFragment fragment = new ChooseCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_choose_course;
    }

    @Override
    protected void initView(View view) {
        initToolbarNav(toolbar);
        setTitle(toolbar, R.string.choose_course);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes setData replace the list instead of appending.
                mPage = 1;
                setData(mPage);
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter and first request are made on lazy init; mAdapter is used in setData's
        // callback without a null check, so setData must not run before this.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
        setData(mPage);
    }

    private void initAdapter() {
        ArrayList<MyClass> data = new ArrayList<>();
        mAdapter = new TaskCourseAdapter(R.layout.task_course_item, data);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each id getter must return non-null, since intValue is called on it; the class
                // count becomes ChapterListFragment's active count argument.
                MyClass mc = (MyClass) adapter.getData().get(position);
                start(ChapterListFragment.newInstance(mc.getTitle(),
                        mc.getId().intValue(),
                        mc .getCourseId().intValue(),
                        mc.getProductId().intValue(),
                        mc.getClassCount().intValue()));
            }
        });
        // Requests mPage, which the previous success already advanced when more data existed.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                setData(mPage);
            }
        },recy);
        recy.setAdapter(mAdapter);
    }

    /**
     * page is final so the callback can tell a first page (replace or show empty) from a later one
     * (append).
     */
    private void setData(final int page) {
        NetworkManager.getInstance().getProductService().getClassByType(1, page)
                .enqueue(new MyCallback<MyClassV3Response>(this) {
                    @Override
                    public void onSucc(MyClassV3Response response) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // response.data must be non-null here; only its list is checked for null
                        // or empty.
                        boolean hasMore = response.data.hasMore;
                        List<MyClass> dataList = response.data.classProductResponseList;
                        // An empty first page clears the rows, which also accepts a null list,
                        // then installs the no-course empty view and returns without touching
                        // mPage or the load-more state.
                        if(page==1&&(dataList==null || dataList.size()==0)){
                            mAdapter.setNewData(dataList);
                            View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
                            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                            if (tvEmpty != null) {
                                tvEmpty.setText(R.string.task_no_course);
                            }
                            mAdapter.setEmptyView(emptyView);
                            return;
                        }
                        // A later page that comes back empty or null still reaches addData here.
                        if(page==1){
                            mAdapter.setNewData(dataList);
                        }else{
                            mAdapter.addData(dataList);
                        }
                        // mPage advances only on hasMore, so a final page leaves it pointing at
                        // that page.
                        if(hasMore){
                            mPage++;
                        }
                        // loadMoreEnd stops further load-more calls; loadMoreComplete lets the
                        // footer request the next page.
                        if(!hasMore){
                            mAdapter.loadMoreEnd();
                        }else {
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // mPage is unchanged on failure, so the next refresh or load-more asks for
                        // the same page again.
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        handleDefaultRquestError(code,msg);
                    }
                });

    }
}
