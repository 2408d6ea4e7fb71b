/*
 * Binds order rows with the creation time, status text from Constant, product name, a
 * count-and-price line, and an express button whose taps go to the adapter's child-click listener.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.Order;

import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    public MyOrderAdapter(int layoutResId, List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Order item) {
        baseViewHolder.setText(R.id.tv_time, item.createdtimeStr)
                .setText(R.id.tv_status, Constant.getOrderStatusStr(item.status))
                .setText(R.id.tv_order_name, item.productname);
        // The button shows for a paid, sending, sent or signed order that has a courier name, or
        // for an order in any status with a non-null express id. The false branch resets holders
        // reused from earlier rows.
        if((item.status == Constant.OrderStatus.PAY_SUCC || item.status == Constant.OrderStatus.GOOD_SENDING
                || item.status == Constant.OrderStatus.GOOD_SENDED || item.status == Constant.OrderStatus.GOOD_SIGNED) && !TextUtils.isEmpty(item.expressname) ){
            baseViewHolder.setVisible(R.id.btn_express, true);
        }else if(item.expressid != null){
            baseViewHolder.setVisible(R.id.btn_express, true);
        }else{
            baseViewHolder.setVisible(R.id.btn_express, false);
        }

        // Count and price are turned into strings before filling the two format slots of
        // order_count_price.
        baseViewHolder.setText(R.id.tv_price, String.format(AzjApp.getInstance().getResources().getString(R.string.order_count_price), String.valueOf(item.count), String.valueOf(item.price)));
        baseViewHolder.addOnClickListener(R.id.btn_express);
    }
}
