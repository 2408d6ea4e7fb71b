/*
 * Binds balance flow records into rows that show the business type description, a signed amount
 * and the creation time. The amount's colour and sign come from changeBalance, and its digits come
 * from changeBalanceStr.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.FlowListInfo;

import java.util.List;

public class BalanceListAdapter extends BaseQuickAdapter<FlowListInfo, BaseViewHolder> {


    public BalanceListAdapter(@Nullable List<FlowListInfo> data) {
        super(R.layout.item_balance_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlowListInfo item) {
        helper.setText(R.id.balance_title, item.bizTypeDesc);

        // Only a strictly positive change uses color_1AAD1A; zero and negative changes use c333.
        if (item.changeBalance > 0) {
            helper.setTextColor(R.id.balance_money, AzjApp.getInstance().getResources().getColor(R.color.color_1AAD1A));
        } else {
            helper.setTextColor(R.id.balance_money, AzjApp.getInstance().getResources().getColor(R.color.c333));
        }
        StringBuilder moneySB = new StringBuilder();
        // The sign is prefixed here, and the digits come from changeBalanceStr. For example, a
        // changeBalance of -5 gives "- " followed by that string, while 0 or 3 gives "+ ".
        if (item.changeBalance < 0 ) {
            moneySB.append("- ");
        } else {
            moneySB.append("+ ");
        }
        moneySB.append(item.changeBalanceStr);

        helper.setText(R.id.balance_money, moneySB.toString());
        helper.setText(R.id.balance_sub_info, item.createdTime);
    }
}
