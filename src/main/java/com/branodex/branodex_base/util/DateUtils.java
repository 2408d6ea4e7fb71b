/*
 * Provides shared date formats and formatRelativeDate, which picks a pattern by comparing a date
 * with the current local time. The same day gives an AM/PM hour and minute, the previous calendar
 * day gives "昨天", the same year gives month-day, and anything else gives the full date.
 */
package com.branodex.branodex_base.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public static final DateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
    public static final DateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MM.dd");
    public static final DateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat("M月dd日");
    public static final DateFormat WEEK_FORMAT = new SimpleDateFormat("E");

    public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    public static String formatRelativeDate(Date date) {
        Calendar currentCal = Calendar.getInstance();
        int current_year = currentCal.get(Calendar.YEAR);
        int current_month = currentCal.get(Calendar.MONTH) + 1;
        int current_day = currentCal.get(Calendar.DAY_OF_YEAR);

        Calendar postedCal = Calendar.getInstance();
        postedCal.setTimeInMillis(date.getTime());
        int posted_year = postedCal.get(Calendar.YEAR);
        int posted_month = postedCal.get(Calendar.MONTH) + 1;
        int posted_day = postedCal.get(Calendar.DAY_OF_YEAR);

        // Whole local days since the epoch, as the calendar fields above count them.
        long currentDays = (currentCal.getTimeInMillis() + currentCal.get(Calendar.ZONE_OFFSET) + currentCal.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60 * 24);
        // The posted date's own offsets are used, so a daylight-saving change between the two
        // dates still yields whole local days.
        long postedDays = (date.getTime() + postedCal.get(Calendar.ZONE_OFFSET) + postedCal.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60 * 24);

        String format;
        // Both the year and the day-of-year must match; the same day-of-year in another year falls
        // through to the later branches.
        if (posted_day == current_day && posted_year == current_year) {
            format = "aa hh:mm";
        } else if ((currentDays == (postedDays + 1))) {
            format = "昨天";
        } else if (posted_year == current_year) {
            format = "MM-dd";
        } else {
            format = "yyyy-MM-dd";
        }
        // SimpleDateFormat treats characters other than ASCII letters as literal text, so the "昨天"
        // pattern prints the word itself.
        return new SimpleDateFormat(format).format(date);
    }
}
