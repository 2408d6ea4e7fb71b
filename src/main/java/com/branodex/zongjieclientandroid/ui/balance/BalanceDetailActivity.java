/*
 * Shows the details of one balance flow entry, whose id arrives as EXTRA_FLOW_ID from the caller.
 * onCreate validates the id, sets up the toolbar, the refresh listener and an adapter with a
 * key/value header, then calls getData. getData fetches the entry's key/value pairs: the first
 * pair fills the header and the remaining pairs become the list rows, or an empty view appears
 * when none come back. Pull-to-refresh repeats the same request for the same id.
 */
package com.branodex.zongjieclientandroid.ui.balance;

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

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.response.FlowDetailResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.BalanceDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends AbsBindViewActivity {

    /**
     * Static tag-based logger, used here only for the invalid-id message.
     */
    private static LogUtils logger = LogUtils.withTag(BalanceDetailActivity.class.getSimpleName());

    /**
     * Intent key for the flow id; read with getIntExtra, so the caller must put an int value.
     */
    public static final String EXTRA_FLOW_ID = "extra_flow_id";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recy)
    protected RecyclerView recy;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Flow id from the intent; stays 0 when the extra is missing, which onCreate treats as
     * invalid.
     */
    private int mFlowId;
    private TextView tvHeaderKey;
    private TextView tvHeaderValue;

    private BalanceDetailAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mFlowId = getIntent().getIntExtra(EXTRA_FLOW_ID, 0);
        }
        // A missing extra yields the default 0, and negative ids are rejected too; return stops
        // onCreate so no views are set up and no request is made for an activity that is
        // finishing.
        if (mFlowId <= 0) {
            logger.error("flow id <= 0, so finish.");
            finish();
            return;
        }
        initTitle();
        recy.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the same flow id; the success path replaces both header text and rows.
                getData();
            }
        });
        // Header holding the first key/value pair; its two text views are kept so getData can fill
        // them once the response arrives.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_balance_detail, null);
        tvHeaderKey = headerView.findViewById(R.id.tv_key);
        tvHeaderValue = headerView.findViewById(R.id.tv_value);

        List<FlowDetailResponse.KeyValue> initData = new ArrayList<>();
        mAdapter = new BalanceDetailAdapter(initData);
        mAdapter.addHeaderView(headerView);
        recy.setAdapter(mAdapter);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // Reuses the balance list layout, which supplies the toolbar, recy and refresh_layout ids
        // bound above.
        return R.layout.activity_account_balance;
    }

    private void initTitle() {
        setTitle(toolbar, R.string.balance_detail_title);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceDetailActivity.this.onBackPressed();
            }
        });
    }

    private void getData() {
        NetworkManager.getInstance().getAccountService().getFlowDetail(mFlowId)
                .enqueue(new MyCallback<FlowDetailResponse>(this) {
                    @Override
                    public void onSucc(FlowDetailResponse flowListResponse) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Example: with three pairs, pair 0 goes to the header and pairs 1 and 2
                        // become rows; with exactly one pair the row list is empty.
                        if (flowListResponse.data.size() >= 1) {
                            // the first entry is shown in the header, the rest in the list
                            FlowDetailResponse.KeyValue header = flowListResponse.data.get(0);
                            tvHeaderKey.setText(header.key);
                            tvHeaderValue.setText(header.value);

                            List<FlowDetailResponse.KeyValue> listData = new ArrayList<>();
                            if (flowListResponse.data.size() > 1) {
                                for (int i = 1; i < flowListResponse.data.size(); i++) {
                                    listData.add(flowListResponse.data.get(i));
                                }
                            }
                            // setNewData replaces any earlier rows, so a refresh does not
                            // duplicate entries.
                            mAdapter.setNewData(listData);
                        } else {
                            // No pairs at all: only the empty view is set, and header text from an
                            // earlier load is left as it was.
                            View lnemptyView = View.inflate(BalanceDetailActivity.this, R.layout.empty_view, null);
                            if (mAdapter != null) {
                                mAdapter.setEmptyView(lnemptyView);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // The spinner is stopped first so a failed refresh does not leave it
                        // running.
                        handleDefaultRquestError(errorCode, message);
                    }
                });
    }
}
