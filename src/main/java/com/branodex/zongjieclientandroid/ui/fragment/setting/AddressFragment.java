/*
 * Lists the user's saved addresses and lets them be refreshed, added, edited, deleted or chosen.
 * setData fetches the list on first lazy init, on pull-to-refresh, and whenever an
 * UpdateAddressEvent arrives while the fragment is subscribed between onStart and onStop. In
 * MODE_SELECT, tapping an address returns its id to the calling fragment. In MODE_NORMAL, a tap
 * makes that address the user's default on the server, and mUserInfo and the adapter are then
 * updated to mark it. Adding and editing are handed to AddAddressFragment.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.UpdateAddressEvent;
import com.branodex.zongjieclientandroid.event.UpdateUserInfoEvent;
import com.branodex.zongjieclientandroid.model.Address;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.response.AddressResponse;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.AddressAdapter;
import com.branodex.branodex_base.util.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressFragment extends AbsBaseBackFragment {

    /**
     * Argument key for the mode; when it is absent, MODE_NORMAL is used.
     */
    public static final String EXTRA_MODE = "extra_mode";
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECT = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.fl_container)
    RelativeLayout flContainer;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.btn_add_address)
    Button btnAddAddress;
    private AddressAdapter mAdapter;
    /**
     * Tagged with the runtime class's simple name.
     */
    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());
    /**
     * Parsed from the "user_info" argument; its address id tells the adapter which row is the
     * default.
     */
    private UserInfo mUserInfo;
    /**
     * Decides what an item tap does; see initAdapter.
     */
    private int mMode;

    public static AddressFragment newInstance(Bundle bundle) {
        AddressFragment addressFragment = new AddressFragment();
        addressFragment.setArguments(bundle);
        return addressFragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_address;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; newInstance sets it.
        Bundle bundle = getArguments();
        String str = bundle.getString("user_info");
        mUserInfo = new Gson().fromJson(str,UserInfo.class);
        mMode = bundle.getInt(EXTRA_MODE,MODE_NORMAL);
    }

    @Override
    protected void initView(@org.jetbrains.annotations.Nullable View rootView) {
        //设置Toolbar
        setTitle(toolbar, R.string.manage_address);
        initToolbarNav(toolbar);

        recy.setLayoutManager(new LinearLayoutManager(_mActivity));

        initAdapter();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the same request, and both of its callbacks stop the
                // spinner.
                setData();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The first load is made from the lazy init callback, not from initView.
        setData();
    }

    /**
     * Fetches the address list and replaces the adapter contents with it. On error the spinner is
     * stopped and the shared default error handling runs.
     */
    private void setData() {
        NetworkManager.getInstance().getUserService().getAddressList().enqueue(new MyCallback<AddressResponse>(this) {
            @Override
            public void onSucc(AddressResponse data) {
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                final List<Address> addresses = data.getData();
                // A missing or empty list still replaces the old data so removed entries
                // disappear, and the empty layout is installed in their place.
                if (addresses == null || addresses.size() == 0){
                    mAdapter.setNewData(addresses);
                    View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
                    mAdapter.setEmptyView(emptyView);
                }else {
                    mAdapter.setNewData(addresses);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                handleDefaultRquestError(code,msg);
            }
        });
    }

    private void initAdapter() {
        List<Address> data = new ArrayList<>();
        // Starts with an empty list; rows arrive from setData.
        mAdapter = new AddressAdapter(getContext(),R.layout.item_manage_address,data);
        // The whole list comes in one response, so paging is turned off.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setUserInfo(mUserInfo);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter,final View view, int position) {
                final Address address = (Address) adapter.getItem(position);
                // In select mode a tap picks the address: its id goes back as "address_id" with
                // RESULT_OK, and the fragment is popped.
                if (mMode == MODE_SELECT){
                    //选择地址，回传地址ID并退出
                    Bundle bundle = new Bundle();
                    bundle.putInt("address_id",address.getId());
                    setFragmentResult(Activity.RESULT_OK,bundle);
                    pop();
                }else {
                    //如果当前这个地址已经是默认地址（用户登录信息里地址ID和当前地址ID相同），忽略设置
                    if (mUserInfo != null && address.getId().equals(mUserInfo.getAddressid())){
                        return;
                    }
                    NetworkManager.getInstance().getUserService().userUploadAddressId(address.getId()).enqueue(new MyCallback<BaseResponse>(AddressFragment.this) {
                        @Override
                        public void onSucc(BaseResponse data) {
                            //更新地址成功，通知Toolbar更新当前地址
                            EventBusUtils.post(new UpdateUserInfoEvent());
                            // The local copy changes only after the server accepts the new
                            // default, and then the whole list is redrawn so the default marker
                            // moves to this row.
                            mUserInfo.setAddressid(address.getId());
                            mAdapter.setUserInfo(mUserInfo);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            handleDefaultRquestError(code,msg);
                        }
                    });
                }

            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final Address address = (Address) adapter.getItem(position);
                // Child clicks come from the delete and edit buttons inside each row.
                switch (view.getId()){
                    //删除
                    case R.id.btn_delete:
                        deleteAddress(position, address);

                        break;
                    //编辑
                    case R.id.btn_edit:
                        Bundle bundle = new Bundle();
                        bundle.putString("toolbar_title",getResources().getString(R.string.edit_address));
                        // The address travels as JSON under "user_address" so the edit screen can
                        // prefill it.
                        bundle.putString("user_address",new Gson().toJson(address));
                        start(AddAddressFragment.newInstance(bundle));
                        break;
                }
            }
        });

        recy.setAdapter(mAdapter);
    }

    /**
     * Asks for confirmation, then deletes on the server and removes the row at position only after
     * the server reports success. It may then reset the server-side default address id to -1.
     */
    private void deleteAddress(final int position, final Address address) {
        new MaterialDialog.Builder(getContext())
                .content(R.string.confirm_delete)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onNegative(new MaterialDialog.SingleButtonCallback(){

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                NetworkManager.getInstance().getUserService().deleteAddress(address.getId()).enqueue(new MyCallback<BaseResponse>(AddressFragment.this) {
                    @Override
                    public void onSucc(BaseResponse data) {
                        // position is the row index captured when the button was tapped; the row
                        // is removed without reloading the list.
                        mAdapter.remove(position);
                        ToastManager.getInstance(getContext()).showResource(R.string.delete_success);
                        //如果默认地址ID等于被删除ID，则将其赋值为-1
                        if (mUserInfo != null && mUserInfo.getAddressid() != null
                                && mUserInfo.getAddressid().intValue() != address.getId().intValue()) {
                            // The reset is skipped only when a default id is known and differs
                            // from the deleted id. With no user info or no default id recorded, -1
                            // is sent anyway. For example, default 7 and deleted 3 returns here,
                            // while default 3 and deleted 3 goes on to the reset.
                            return;
                        }
                        NetworkManager.getInstance().getUserService().userUploadAddressId(-1)
                                .enqueue(new MyCallback<BaseResponse>() {
                                    @Override
                                    public void onSucc(BaseResponse data) {
                                        azjLogger.debug("delete default address , success, addressId = " + address.getId());
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        handleDefaultRquestError(code,msg);
                                    }
                                });}

                    @Override
                    public void onError(int code, String msg) {
                        handleDefaultRquestError(code,msg);
                    }
                });
            }
        }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBusUtils.isRegistered(this)){
            EventBusUtils.register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBusUtils.isRegistered(this)){
            EventBusUtils.unregister(this);
        }
    }

    @OnClick(R.id.btn_add_address)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("toolbar_title",getResources().getString(R.string.add_address));
        start(AddAddressFragment.newInstance(bundle));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAddressEvent(UpdateAddressEvent event){
        setData();
    }
}
