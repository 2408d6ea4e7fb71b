/*
 * Binds one row per live period, showing the title, a date-and-clock range, and a status line
 * whose text, color and video icon depend on the period status. convert picks the status text and
 * look in a switch, then shows or hides the divider by comparing the row position with the count
 * taken at construction, and writes title, time and status text last. The countdown from
 * getBeginLeftStr appears only for a not-yet-started period on the row at position 0 whose start
 * is less than a day away; every other not-started row shows the plain before-live text.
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

public class LiveClassPagerAdapter extends BaseQuickAdapter<Period, BaseViewHolder> {

    /**
     * Row count taken from the constructor's list; nothing in this class updates it afterward, so
     * the last-row check in convert compares against that initial size.
     */
    private int mItemCount = 0;

    public LiveClassPagerAdapter(int layoutResId, List<Period> data) {
        super(layoutResId, data);
        if (data != null) {
            mItemCount = data.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Period item) {
        int position = viewHolder.getLayoutPosition();
        // Stays empty for an unknown status, so the default branch clears the status text.
        String beginLeftTime = "";
        int peroidStatus = item.getPeriodStatus();

        switch (peroidStatus) {
            case Constant.Period.STATUS_BEFORE_LIVE:
                if (position == 0) {
                    // Integer division makes this true only for 1 to 86399 seconds: 86399 / 86400
                    // is 0, while 86400 gives 1 and falls to the before-live text, and zero or
                    // negative seconds fall there too.
                    if (item.getBeginLeftSeconds() / (24 * 60 * 60) < 1 && item.getBeginLeftSeconds() > 0) {
                        beginLeftTime = getBeginLeftStr(item);
                        viewHolder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c333));
                    } else {
                        beginLeftTime = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.before_live);
                        viewHolder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                    }
                } else {
                    beginLeftTime = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.before_live);
                    viewHolder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                }
                // Every branch sets both color and icon because row views are reused and would
                // otherwise keep the previous period's look.
                viewHolder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_not_exist);
                break;
            case Constant.Period.STATUS_IS_LIVE:
                beginLeftTime = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.is_live);
                viewHolder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.color_ff6d41));
                viewHolder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_exist);
                break;
            case Constant.Period.STATUS_LIVE_OVER:
                beginLeftTime = StringUtils.getString(AzjApp.getInstance().getBaseContext(), R.string.live_over);
                viewHolder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                viewHolder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_not_exist);
                break;
            default:
                viewHolder.setTextColor(R.id.tv_begin_left_time, AzjApp.getInstance().getApplicationContext().getResources().getColor(R.color.c999));
                viewHolder.setImageResource(R.id.iv_video_exist, R.drawable.video_live_not_exist);
                break;
        }
        // Only the row whose position equals the stored count minus one loses its divider; every
        // other row sets it visible again, since its holder may have been recycled from that row.
        if (position == mItemCount - 1) {
            viewHolder.setVisible(R.id.item_divider, false);
        } else {
            viewHolder.setVisible(R.id.item_divider, true);
        }
        viewHolder.setText(R.id.tv_title, item.getTitle());
        viewHolder.setText(R.id.tv_time, getClassTime(item));
        viewHolder.setText(R.id.tv_begin_left_time, beginLeftTime);

    }

    /**
     * Date parts of the begin time, then begin and end clock times joined by "-". Only formatTime
     * is applied to the end time.
     */
    private String getClassTime(Period item) {
        String beginTime = item.getBeginTime();
        String endTime = item.getEndTime();
        String time = TimeUtil.formatChineseDate(beginTime) + " " + TimeUtil.formatWeek(beginTime) + " " + TimeUtil.formatTime(beginTime)
                + "-" + TimeUtil.formatTime(endTime);
        return time;
    }

    private String getBeginLeftStr(Period p) {
        String timeLeftStr = "";
        // Example: 5430 seconds gives 0 days, 5430 / 3600 = 1 hour and (5430 % 3600) / 60 = 30
        // minutes; day and hour parts are added only when nonzero, so the result is 1小时30分后开课.
        // Leftover seconds are dropped, so 59 seconds reads as 0 minutes.
        Integer burnSeconds = p.getBeginLeftSeconds();
        if (burnSeconds != null) {
            StringBuilder sCountDownTime = new StringBuilder();
            int nowDay = burnSeconds / (24 * 60 * 60);
            int nowHour = (burnSeconds % (24 * 60 * 60)) / (60 * 60);
            int nowMinute = (burnSeconds % (60 * 60)) / 60;
            if (nowDay > 0) {
                sCountDownTime.append(nowDay + "天");
            }
            if (nowHour > 0) {
                sCountDownTime.append(nowHour + "小时");
            }
            sCountDownTime.append(nowMinute + "分");
            sCountDownTime.append("后开课");
            timeLeftStr = sCountDownTime.toString();
        } else {
            timeLeftStr = "0分钟后开课";
        }
        return timeLeftStr;
    }
}
