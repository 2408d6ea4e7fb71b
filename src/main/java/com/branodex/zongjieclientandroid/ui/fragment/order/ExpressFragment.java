/*
 * Shows the shipment tracking screen for one order. The caller passes an express id, product name,
 * address and pay time as fragment arguments, and onCreate copies them into fields. onLazyInitView
 * then fills the header and requests the tracking entries through NetworkManager's order service.
 * The callback either hands the entries to ExpressAdapter or shows an empty view with a fixed
 * message. initView only sets up the toolbar, and none of the list, header or request work runs
 * when the express id is missing.
 */
package com.branodex.zongjieclientandroid.ui.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.ExpressInfo;
import com.branodex.zongjieclientandroid.model.response.ExpressInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.ExpressAdapter;
import com.branodex.zongjieclientandroid.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressFragment extends AbsBaseBackFragment {

    /**
     * Bundle keys read in onCreate; a Bundle given to newInstance(Bundle) must use these same keys
     * for the header and request to receive values.
     */
    public static final String EXTRA_EXPRESS_ID = "extra_express_id";
    public static final String EXTRA_PRODUCT_NAME = "extra_product_name";
    public static final String EXTRA_EXPRESS_ADDRESS = "extra_express_address";
    public static final String EXTRA_PAY_TIME = "extra_pay_time";

    private static LogUtils logger = LogUtils.withTag(ExpressFragment.class.getSimpleName());

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_express_address)
    TextView tvExpressAddress;
    @BindView(R.id.tv_buy_time)
    TextView tvBuyTime;
    @BindView(R.id.tv_express_id)
    TextView tvExpressId;
    @BindView(R.id.tv_express_phone)
    TextView tvExpressPhone;
    @BindView(R.id.recy)
    RecyclerView recy;

    /**
     * Set once in onCreate from the arguments; each stays null if its key was absent or no
     * arguments were set.
     */
    private String mExpressId;
    private String mProductName;
    private String mExpressAddress;
    private String mPayTime;

    /**
     * Created in initAdapter; getData's callback later gives it either the fetched entries or an
     * empty view.
     */
    private ExpressAdapter mAdapter;

    /**
     * Uses the given Bundle as it is, so its keys must be the EXTRA_ constants above.
     */
    public static ExpressFragment newInstance(Bundle bundle){
        ExpressFragment fragment = new ExpressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs the four values under the EXTRA_ keys; a null or empty expressId makes onLazyInitView
     * log an error and skip loading.
     */
    public static ExpressFragment newInstance(String expressId, String productName,
                                              String expressAddress, String payTime) {
        ExpressFragment fragment = new ExpressFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EXPRESS_ID, expressId);
        args.putString(EXTRA_PRODUCT_NAME, productName);
        args.putString(EXTRA_EXPRESS_ADDRESS, expressAddress);
        args.putString(EXTRA_PAY_TIME, payTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than from factory parameters lets the fields be
        // restored when the system recreates the fragment.
        Bundle args = getArguments();
        if (args != null) {
            mExpressId = args.getString(EXTRA_EXPRESS_ID);
            mProductName = args.getString(EXTRA_PRODUCT_NAME);
            mExpressAddress = args.getString(EXTRA_EXPRESS_ADDRESS);
            mPayTime = args.getString(EXTRA_PAY_TIME);
        }
    }

    @Override
    protected void initView(View view) {
        // Toolbar
        setTitle(toolbar, R.string.express_title);
        initToolbarNav(toolbar);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // An empty id returns before the layout manager and adapter are set, so the header stays
        // unfilled and no request is sent.
        if (TextUtils.isEmpty(mExpressId)) {
            logger.error("express id is null.");
            return;
        }

        // The layout manager and adapter must exist before getData, because its callback writes
        // into mAdapter.
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        initAdapter();
        initHeader();

        getData();
    }

    private void initHeader() {
        tvProductName.setText(mProductName);
        // Each header string resource is used as a format pattern with one argument; the pay time
        // is first passed through TimeUtil.getYyyyMMddStr.
        tvExpressAddress.setText(String.format(getString(R.string.express_header_address), mExpressAddress));
        tvBuyTime.setText(String.format(getString(R.string.express_header_paytime), TimeUtil.getYyyyMMddStr(mPayTime)));
        tvExpressId.setText(String.format(getString(R.string.express_header_id), mExpressId));
        tvExpressPhone.setText(R.string.express_header_phone);
    }

    private void initAdapter() {
        // Starts empty, so the list shows nothing until the response arrives.
        List<ExpressInfo> mData = new ArrayList<>();
        mAdapter = new ExpressAdapter(R.layout.item_express_info, mData);
        recy.setAdapter(mAdapter);
    }

    private void getData() {
        // Asynchronous call; onSucc or onError runs later through MyCallback.
        NetworkManager.getInstance()
                .getOrderService()
                .getExpressInfo(mExpressId)
                .enqueue(new MyCallback<ExpressInfoResponse>() {
                    @Override
                    public void onSucc(ExpressInfoResponse response) {
                        List<ExpressInfo> data = response.data;
                        // A null list and an empty list both lead to the empty view with the
                        // express_empty text; the tv_empty lookup is null-checked in case the
                        // layout lacks that id.
                        if (data == null || data.isEmpty()) {
                            // empty view
                            View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
                            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
                            if (tv_empty != null) {
                                tv_empty.setText(R.string.express_empty);
                            }
                            mAdapter.setEmptyView(emptyView);
                        } else {
                            mAdapter.setNewData(data);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Error reporting is delegated to the base class helper.
                        handleDefaultRquestError(code, msg);
                    }
                });
    }

    @Override
    protected int initRootLayout() {
        // Layout the base class inflates; it must contain every id bound in
        // ExpressFragment_ViewBinding.
        return R.layout.fragment_express;
    }
}
