/*
 * Shows the user's account balance above a paged list of balance flow entries, with
 * pull-to-refresh and load-more. onCreate builds a header (balance text and a withdraw entry) and
 * an adapter, then starts two independent requests: getInfo fills the balance text and getData
 * loads the first page. mPage is shared by refresh, load-more and the getData callback: refresh
 * resets it to 1, and a full page advances it, so the next load-more asks for the following page.
 * Tapping a row opens BalanceDetailActivity with the row's id, and the header's withdraw view
 * opens WithdrawCashActivity.
 */
package com.branodex.zongjieclientandroid.ui.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.FlowListInfo;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.AccountInfoResponse;
import com.branodex.zongjieclientandroid.model.response.FlowListResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.BalanceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountBalanceActivity extends AbsBindViewActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recy)
    protected RecyclerView recy;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Created once in onCreate with an empty list; the header, item click and load-more listeners
     * are all attached to it there.
     */
    private BalanceListAdapter mAdapter;
    /**
     * Next page number to request, starting at 1; only getData's success path increments it, and a
     * refresh or the guard in getData sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Balance text inside the list header, found in onCreate; getInfo's callback null-checks it
     * before writing the asynchronously returned balance.
     */
    private TextView mTvBalnace;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        recy.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, so the success path replaces the
                // list instead of appending to it.
                mPage = 1;
                getData();
            }
        });
        // Inflated without a parent because the adapter, not a layout, owns the header; it is
        // handed to mAdapter below.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_account_balance, null);
        mTvBalnace = headerView.findViewById(R.id.tv_balance_total);
        View withdraw = headerView.findViewById(R.id.ll_withdraw);
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountBalanceActivity.this, WithdrawCashActivity.class);
                startActivity(intent);
            }
        });

        // Starts empty; rows arrive through setNewData or addData in getData's callback.
        List<FlowListInfo> initData = new ArrayList<>();
        mAdapter = new BalanceListAdapter(initData);
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FlowListInfo info = (FlowListInfo) adapter.getData().get(position);
                Intent intent = new Intent(AccountBalanceActivity.this, BalanceDetailActivity.class);
                // The clicked row's id is passed as EXTRA_FLOW_ID; BalanceDetailActivity finishes
                // at once if it reads an id of 0 or less.
                intent.putExtra(BalanceDetailActivity.EXTRA_FLOW_ID, info.id);
                startActivity(intent);
            }
        });
        recy.setAdapter(mAdapter);
        // Passing recy lets the adapter watch scrolling and ask for more at the end of the list;
        // getData then requests whatever page mPage currently holds.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recy);
        // Both requests run at the same time and update separate views, so the order in which they
        // complete does not matter.
        getInfo();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_balance;
    }

    private void initTitle() {
        setTitle(toolbar, R.string.account_balance);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountBalanceActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Requests account info with the stored user token and writes its balance string into the
     * header; errors go to the shared default handler.
     */
    private void getInfo(){
        NetworkManager.getInstance().getAccountService().getInfo(UserModel.getInstance().getToken())
                .enqueue(new MyCallback<AccountInfoResponse>(this) {
                    @Override
                    public void onSucc(AccountInfoResponse info) {
                        if (mTvBalnace != null) {
                            mTvBalnace.setText(info.data.balanceStr);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        handleDefaultRquestError(errorCode, message);
                    }
                });
    }

    private void getData() {
        // Keeps the page number at 1 or above before it is sent.
        if (mPage < 1) {
            mPage = 1;
        }
        NetworkManager.getInstance().getAccountService().getFlowList(mPage, Constant.PAGE_SIZE)
                .enqueue(new MyCallback<FlowListResponse>(this) {
                    @Override
                    public void onSucc(FlowListResponse flowListResponse) {
                        // Stops the refresh spinner whether the call came from a pull, from
                        // load-more or from onCreate.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Page 1 replaces the list, or shows the empty view and stops when nothing
                        // came back; later pages append to what is already shown.
                        if (mPage == 1) {
                            if (flowListResponse.data == null || flowListResponse.data.isEmpty()) {
                                View lnemptyView = View.inflate(AccountBalanceActivity.this, R.layout.empty_view, null);
                                if (mAdapter != null) {
                                    mAdapter.setEmptyView(lnemptyView);
                                }
                                return;
                            }
                            if (flowListResponse.data != null) {
                                mAdapter.setNewData(flowListResponse.data);
                            }
                        } else {
                            mAdapter.addData(flowListResponse.data);
                        }
                        // a short page means there is nothing more to load
                        if (flowListResponse.data.size() < Constant.PAGE_SIZE) {
                            // Example: page 1 returning fewer rows than the page size calls
                            // loadMoreEnd(true), which hides the end footer; a short page 3 calls
                            // loadMoreEnd(false) and keeps the footer visible.
                            mAdapter.loadMoreEnd(mPage == 1);
                        } else {
                            // A full page moves mPage on, so the next load-more asks for page 2,
                            // then 3, and so on; after a short page mPage stays where it was.
                            mPage++;
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A failed page leaves the load-more row offering a retry.
                        mAdapter.loadMoreFail();
                        // Runs after the spinner and load-more row are reset; mPage is not
                        // changed, so a retry asks for the same page again.
                        handleDefaultRquestError(errorCode, message);
                    }
                });
    }
}
