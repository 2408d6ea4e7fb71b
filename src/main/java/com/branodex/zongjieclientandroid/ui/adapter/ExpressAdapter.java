/*
 * Draws a vertical tracking timeline of ExpressInfo entries, each showing its process text and
 * time. The row at layout position 0 is highlighted in the accent color with the selected dot and
 * its extra marker, and all other rows use grey text and a plain dot. Each branch sets both states
 * because a recycled row would otherwise keep the previous row's styling.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.ExpressInfo;

import java.util.List;

public class ExpressAdapter extends BaseQuickAdapter<ExpressInfo, BaseViewHolder> {
    public ExpressAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpressInfo item) {
        helper.setText(R.id.accept_station_tv,item.processInfo);
        helper.setText(R.id.accept_time_tv, item.uploadTime);

        if (helper.getLayoutPosition()==0){
            helper.setTextColor(R.id.accept_station_tv, AzjApp.getInstance().getResources().getColor(R.color.color_ff6d41));
            helper.setTextColor(R.id.accept_time_tv,AzjApp.getInstance().getResources().getColor(R.color.color_ff6d41));
            helper.setImageResource(R.id.dot_iv,R.drawable.express_select_status);
            helper.getView(R.id.dot_select_iv).setVisibility(View.VISIBLE);
        }else {
            helper.setTextColor(R.id.accept_station_tv, AzjApp.getInstance().getResources().getColor(R.color.c666));
            helper.setTextColor(R.id.accept_time_tv,AzjApp.getInstance().getResources().getColor(R.color.c666));
            helper.setImageResource(R.id.dot_iv,R.drawable.pg_dot);
            helper.getView(R.id.dot_select_iv).setVisibility(View.GONE);

        }

        // The last row hides its connecting line, divider and spacer so the timeline ends at its
        // dot. INVISIBLE keeps their space, so the row height matches the other rows. With a
        // single entry, that row is both highlighted and last.
        if (helper.getLayoutPosition() == getData().size()-1){
            helper.getView(R.id.time_line_view).setVisibility(View.INVISIBLE);
            helper.getView(R.id.divider_line_view).setVisibility(View.INVISIBLE);
            helper.getView(R.id.empty_view).setVisibility(View.INVISIBLE);
        }else {
            helper.getView(R.id.time_line_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.divider_line_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.empty_view).setVisibility(View.VISIBLE);
        }

     }
}
