/*
 * Binds each Address into a list row that shows the name with the phone, the full address text,
 * and a default-address checkbox with a matching label. An address counts as the default when its
 * id equals the address id in the UserInfo set through setUserInfo. Delete and edit taps go to the
 * adapter's child-click listener.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.Address;
import com.branodex.zongjieclientandroid.model.UserInfo;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    private Context mContext;
    /**
     * Null until setUserInfo is called; while null, no row is shown as the default.
     */
    private UserInfo mUserInfo;

    public AddressAdapter(Context context, int layoutResId, List<Address> data) {
        super(layoutResId, data);

        this.mContext = context;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    protected void convert(BaseViewHolder holder, Address item) {
        holder.setText(R.id.tv_user_name, item.getName() + " " + item.getPhone());
        holder.setText(R.id.tv_address, item.getAll());

        // The id null check comes before equals, so rows without an id always show as not default.
        if (mUserInfo != null && item.getId() != null && item.getId().equals(mUserInfo.getAddressid())) {
            holder.setChecked(R.id.cb_default_address, true);
            holder.setText(R.id.tv_default_address, R.string.default_address);
        } else {
            holder.setChecked(R.id.cb_default_address, false);
            holder.setText(R.id.tv_default_address, R.string.setting_default_address);
        }
        // Registers the two buttons so that BaseQuickAdapter reports their taps through its item
        // child click callback.
        holder.addOnClickListener(R.id.btn_delete)
              .addOnClickListener(R.id.btn_edit);
    }
}
