/*
 * Binds one past class period per row: a fixed video icon, the title, a time line built by
 * getClassTime and a watched or not-watched label. It also hides the divider under the last row,
 * found by comparing the layout position with mItemCount, which is taken once from the list size
 * in the constructor.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.util.TimeUtil;

import java.util.List;

public class PlaybackClassPagerAdapter extends BaseQuickAdapter<Period, BaseViewHolder> {

    private int mItemCount = 0;

    public PlaybackClassPagerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        if (data != null) {
            mItemCount = data.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Period item) {
        int resourcesId = R.drawable.video_live_exist;
        helper.setImageResource(R.id.iv_video_exist, resourcesId);
        String timeTitle = getClassTime(item);
        // Only a look status equal to Constant.LookStatus.HAS_LOOK counts as watched; any other
        // value shows the not-watched label.
        String statusTitle = item.getLookStatus().intValue() == Constant.LookStatus.HAS_LOOK ? "已观看" : "未观看";
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, timeTitle);
        helper.setText(R.id.tv_begin_left_time, statusTitle);

        // With three periods mItemCount is 3, so only position 2 hides its divider and positions 0
        // and 1 show it.
        if (helper.getLayoutPosition() == mItemCount - 1) {
            helper.setVisible(R.id.item_divider, false);
        } else {
            helper.setVisible(R.id.item_divider, true);
        }
    }

    /**
     * Builds formatChineseDate(begin) + " " + formatWeek(begin) + " " + formatTime(begin) + "-" +
     * formatTime(end).
     */
    private String getClassTime(Period classChapter) {
        String beginTime = classChapter.getBeginTime();
        String endTime = classChapter.getEndTime();
        String date = TimeUtil.formatChineseDate(beginTime);
        String weekday = TimeUtil.formatWeek(beginTime);
        String beginClock = TimeUtil.formatTime(beginTime);
        String endClock = TimeUtil.formatTime(endTime);
        String timeTitle = date + " " +
                weekday + " " + beginClock + "-" + endClock;
        return timeTitle;
    }
}
