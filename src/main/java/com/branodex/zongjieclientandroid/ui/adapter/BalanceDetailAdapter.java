/*
 * Shows a two-column list of key and value text pairs from a flow detail response, with the row
 * layout fixed in the constructor.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.response.FlowDetailResponse;

import java.util.List;

public class BalanceDetailAdapter extends BaseQuickAdapter<FlowDetailResponse.KeyValue, BaseViewHolder> {

    public BalanceDetailAdapter(@Nullable List<FlowDetailResponse.KeyValue> data) {
        // Callers only pass the data, because the row layout is always item_balance_detail.
        super(R.layout.item_balance_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlowDetailResponse.KeyValue item) {
        helper.setText(R.id.tv_key, item.key);
        helper.setText(R.id.tv_value, item.value);
    }
}
