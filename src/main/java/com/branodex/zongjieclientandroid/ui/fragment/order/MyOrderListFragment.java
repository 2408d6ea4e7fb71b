/*
 * Lists the user's orders page by page, with pull-to-refresh and load-more, and opens an order's
 * detail or tracking screen from a tapped row. mPage holds the next page to fetch. onLazyInitView
 * and a refresh request it at 1, and the load-more listener requests its current value. The shared
 * callback in getData replaces or appends the adapter data and advances mPage after a non-empty
 * page. A first page with no orders shows an empty view instead. Row clicks open
 * OrderDetailFragment, and a child click opens ExpressFragment only when the order has an express
 * id.
 */
package com.branodex.zongjieclientandroid.ui.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.Order;
import com.branodex.zongjieclientandroid.model.response.OrderListResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *         desc   : 支持分页，默认每页10个数据
 * </pre>
 */
public class MyOrderListFragment extends AbsBaseBackFragment {

    private static LogUtils logger = LogUtils.withTag(MyOrderListFragment.class.getSimpleName());

    @BindView(R.id.fl_container)
    LinearLayout flContainer;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recy)
    RecyclerView recy;

    private MyOrderAdapter mAdapter;
    /**
     * Next page to request, starting at 1; it moves forward only after a non-empty page and goes
     * back to 1 on refresh.
     */
    private int mPage = 1;

    /**
     * Passes null, so no arguments are set on the fragment.
     */
    public static MyOrderListFragment newInstance() {
        return newInstance(null);
    }

    public static MyOrderListFragment newInstance(Bundle args) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    protected void initView(View view) {
        // Toolbar
        setTitle(toolbar, R.string.my_order);
        initToolbarNav(toolbar);
        // refreshLayout
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the call makes the response replace the list instead of
                // appending to it.
                mPage = 1;
                getData(mPage, false);
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Adapter and layout manager must exist before the first request, since its callback
        // writes into mAdapter.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
        getData(mPage, false);
    }

    private void initAdapter() {
        List<Order> mData = new ArrayList<>();
        mAdapter = new MyOrderAdapter(R.layout.item_myorder, mData);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, and the cast assumes every item is an
                // Order.
                Order order = (Order) adapter.getData().get(position);
                // 跳转到订单详情
                Bundle args = new Bundle();
                // This key must match the one OrderDetailFragment reads from its arguments.
                args.putString("extra_order_id", order.id);
                start(OrderDetailFragment.newInstance(args));
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = (Order) adapter.getData().get(position);
                // An order with no express id gets a toast below instead of opening a tracking
                // screen that would load nothing.
                logger.info("click express id : " + order.expressid);
                // 跳转到物流
                if (TextUtils.isEmpty(order.expressid)) {
                    // 没有物流信息，不能跳转
                    Toast.makeText(getContext(), R.string.express_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // 跳转到物流详情
                    Bundle args = new Bundle();
                    args.putString(ExpressFragment.EXTRA_EXPRESS_ID, order.expressid);
                    start(ExpressFragment.newInstance(order.expressid, order.productname,
                            order.expressaddress, order.paytimeStr));
                }
            }
        });
        // 上拉
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page mPage points to; the callback then appends it and advances
                // mPage.
                getData(mPage, false);
            }
        }, recy);
        recy.setAdapter(mAdapter);
    }

    private void getData(final int page, boolean isFilter) {
        // The first argument is 0 on every call, and the page size comes from Constant.PAGE_SIZE.
        NetworkManager.getInstance()
                .getOrderService()
                .getOrderList(0, page, Constant.PAGE_SIZE)
                .enqueue(new MyCallback<OrderListResponse>() {
                    @Override
                    public void onSucc(OrderListResponse response) {
                        // Stops the spinner for both refresh and load-more responses.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }

                        List<Order> data = response.data;
                        // A null list is treated as empty, so the size checks below cannot fail.
                        if (data == null) {
                            data = new ArrayList<Order>();
                        }
                        // Every response except an empty one while mPage is still 1 takes the list
                        // branch; for example, an empty page 3 appends nothing, leaves mPage at 3
                        // and ends loading.
                        if (data != null && !data.isEmpty() || mPage != 1) {
                            if (page == 1) {
                                mAdapter.setNewData(data);
                            } else {
                                mAdapter.addData(data);
                            }
                            // Only a non-empty page advances mPage, so another load-more after an
                            // empty page asks for the same page again.
                            if (data.size() > 0) {
                                mPage++;
                            }
                            // A short page marks the last one: with a page size of 10, a page of 7
                            // orders calls loadMoreEnd, while a full page of 10 keeps load-more
                            // open.
                            if (data.size() < Constant.PAGE_SIZE) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // empty view
                            mAdapter.setNewData(data);
                            View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
                            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
                            if (tv_empty != null) {
                                tv_empty.setText(R.string.my_order_empty);
                            }
                            // The empty list was set just before, so the placeholder shows even
                            // when a refresh empties a list that had items.
                            mAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The spinner is stopped on failure too, so a failed refresh does not
                        // leave it running.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }

                        handleDefaultRquestError(code, msg);
                    }
                });
    }

    @Override
    protected int initRootLayout() {
        // This layout must contain every id bound in MyOrderListFragment_ViewBinding.
        return R.layout.fragment_my_order_list;
    }
}
