/*
 * Binds course periods into list rows with a title, a class time range and a status line, choosing
 * the icon, status text and colour from the period status. Finished periods that can be played
 * back show whether they were watched. Other periods show a before-live, live or live-over label,
 * and the first row can show a countdown to the start instead. Every row but the last shows a
 * divider, using an item count taken once in the constructor.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.util.StringUtils;
import com.branodex.zongjieclientandroid.util.TimeUtil;

import java.util.List;

public class CoursePagerAdapter extends BaseQuickAdapter<Period, BaseViewHolder> {

    /**
     * Count of the list passed to the constructor, used only to hide the divider on the last row;
     * it stays 0 when that list is null.
     */
    private int mItemCount = 0;

    public CoursePagerAdapter(int layoutResId, List<Period> data) {
        super(layoutResId, data);

        if (data != null) {
            mItemCount = data.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Period item) {
        // The layout position is compared with 0 for the countdown and with mItemCount - 1 for the
        // divider.
        int pos = holder.getLayoutPosition();

        String status = "";
        String timeTxt = getClassTime(item);

        // Playback periods set the text and divider here and skip the switch below, so their
        // status text colour is never set in this method.
        if (item.getPeriodStatus() == Constant.Period.STATUS_CAN_PLAYBACK) {
            //直播课以完成
            holder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_exist);
            status = (item.getLookStatus() == Constant.LookStatus.HAS_LOOK ? "已观看" : "未观看");

            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_time, timeTxt);
            holder.setText(R.id.tv_begin_left_time, status);

            if (holder.getLayoutPosition() == mItemCount - 1){
                holder.setVisible(R.id.item_divider, false);
            } else {
                holder.setVisible(R.id.item_divider, true);
            }
        } else {
            switch (item.getPeriodStatus()) {
                case Constant.Period.STATUS_BEFORE_LIVE:
                    if (pos == 0) {
                        // The countdown is shown only on the first row, and only when the seconds
                        // are present, positive and under one day. For example, 86399 / 86400 is
                        // 0, which passes, while 86400 gives 1, which falls back to the
                        // before-live label.
                        if (item.getBeginLeftSeconds() != null && item.getBeginLeftSeconds() / (60 * 60 * 24) < 1 && item.getBeginLeftSeconds() > 0) {
                            //大于0一天以内显示 还有几十几分前开课
                            status = getBeginLeftStr(item);
                            holder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c333));
                        } else {
                            status = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.before_live);
                            holder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                        }
                    } else {
                        //未开始 否则显示 即将开课
                        status = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.before_live);
                        holder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                    }
                    holder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_not_exist);
                    break;
                case Constant.Period.STATUS_IS_LIVE:
                    status = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.is_live);
                    holder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.color_ff6d41));
                    holder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_exist);
                    break;
                case Constant.Period.STATUS_LIVE_OVER:
                    status = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.live_over);
                    holder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                    holder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_not_exist);
                    break;
                // Unknown statuses keep the empty status string, so the status line is blank in
                // grey.
                default:
                    holder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                    holder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_not_exist);
                    break;
            }
            //最后一个隐藏分割线
            if (pos == mItemCount - 1){
                holder.setVisible(R.id.item_divider, false);
            } else {
                holder.setVisible(R.id.item_divider, true);
            }
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_time, timeTxt);
            holder.setText(R.id.tv_begin_left_time, status);
        }
    }

    /**
     * Formats as date, weekday and start time, then a dash and the end time. The parsing and
     * formatting are left to TimeUtil.
     */
    private String getClassTime(Period item) {
        String beginTime = item.getBeginTime();
        String endTime = item.getEndTime();
        String finalStr = TimeUtil.formatChineseDate(beginTime) + " " + TimeUtil.formatWeek(beginTime) + " " + TimeUtil.formatTime(beginTime) + "-" + TimeUtil.formatTime(endTime);
        return finalStr;
    }

    /**
     * Returns a relative start text using only the largest non-zero unit. For example, 5400
     * seconds gives dayLeft 0, hourLeft 1 and minuteLeft 30, so only "1小时" is added before "后开课".
     * Under 60 seconds no number is added at all.
     */
    private String getBeginLeftStr(Period item) {
        Integer leftTime = item.getBeginLeftSeconds();
        // Returned unchanged only when the period has no begin-left seconds.
        String timeStr = "0分钟后开课";
        if (leftTime != null) {
            StringBuilder stringBuilder = new StringBuilder();
            int dayLeft = leftTime / (24 * 3600);
            int hourLeft = leftTime % (24 * 3600) / 3600;
            int minuteLeft = leftTime % 3600 / 60;
            if (dayLeft > 0) {
                stringBuilder.append(dayLeft + "天");
            } else if (hourLeft > 0) {
                stringBuilder.append(hourLeft + "小时");
            } else if (minuteLeft > 0) {
                stringBuilder.append(minuteLeft + "分钟");
            }
            stringBuilder.append("后开课");
            timeStr = stringBuilder.toString();
        }
        return timeStr;
    }
}
