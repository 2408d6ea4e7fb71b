/*
 * Turns durations in seconds and millisecond timestamps into display strings, and rewrites
 * "yyyy/MM/dd HH:mm:ss" text into shorter date, weekday and clock forms. The format* methods,
 * getTime and getYyyyMMddStr share one static parser, ymdhmsFormat, and a set of static output
 * formats, all in the default time zone. The duration methods build a fresh formatter per call and
 * set it to UTC. The String overloads hand off to the numeric ones after converting their input.
 */
package com.branodex.zongjieclientandroid.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * description：时间工具类
 */

public class TimeUtil {

    /**
     * The one input pattern read by every format* method, getTime and getYyyyMMddStr; text in any
     * other layout makes them fall back to "" or 0.
     */
    private static final DateFormat ymdhmsFormat = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss");
    private static final DateFormat ymdFormat = new SimpleDateFormat(
            "yyyy.MM.dd");
    private static final DateFormat ymdChineseFormat = new SimpleDateFormat(
            "yyyy年MM月dd日");
    private static final DateFormat mdFormat = new SimpleDateFormat(
            "MM.dd");
    private static final DateFormat mdChineseFormat = new SimpleDateFormat(
            "M月dd日");
    private static final DateFormat eFormat = new SimpleDateFormat(
            "E");
    private static final DateFormat hmFormat = new SimpleDateFormat(
            "HH:mm");

    /**
     * 显示音频时长
     *
     * @param duration 时长（秒）
     * @return mm:ss 格式的时长
     */
    public static String displayDuration(String duration) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and that
        // exception reaches the caller.
        long l = Long.parseLong(duration);
        if (l < 0) {
            return "";
        }
        // Minutes wrap at an hour, so 3725 seconds shows as "02:05". The epoch-based Date is read in
        // UTC, so a zone's own offset adds no minutes.
        DateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(l*1000));
    }

    /**
     * Same result as the String overload, but takes the seconds directly.
     */
    public static String displayDuration(long duration) {
        if (duration < 0) {
            return "";
        }
        DateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(duration*1000));
    }



    /**
     * Builds a format pattern that pads each part below 10 with a zero. For example, 3725 gives
     * hour 1, minute 2 and second 5, so the pattern is "0%d:0%d:0%d" and the result is "01:02:05".
     * Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String displayHHMMSS(int duration) {
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = (duration % 3600) % 60;

        String format = "%d";
        if (hour < 10) {
            format = "0" + format;
        }
        format += ":";

        if (minute < 10) {
            // Adding the int 0 to "%d" concatenates it as text, giving "0%d".
            format += 0 + "%d";
        } else {
            format += "%d";
        }

        format += ":";
        if (second < 10) {
            format += 0 + "%d";
        } else {
            format += "%d";
        }

        return String.format(format, hour, minute, second);
    }

    /**
     * Null or empty input returns null rather than "". Any fraction is cut off at the first dot,
     * so "90.7" becomes 90 and then "00:01:30". Integer.valueOf throws on any other non-digit
     * text.
     */
    public static String displayHHMMSS(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return null;
        }
        if (duration.contains(".")) {
            duration = duration.substring(0, duration.indexOf("."));
        }
        return displayHHMMSS(Integer.valueOf(duration));

    }

    /**
     * 显示时间
     *
     * @param time 毫秒时间戳
     * @return MM-dd HH:mm 格式的时间
     */
    public static String displayTime(long time) {
        if (time < 0) {
            return "";
        }
        // The millisecond value is shown in the default time zone, with no year.
        String dateString = new SimpleDateFormat("MM-dd HH:mm")
                .format(Long.valueOf(time));

        return dateString;
    }


    public static String displayTime(String time) {
        // This input is in seconds and is scaled to milliseconds. So displayTime("60") shows one
        // minute past the epoch, while displayTime(60L) shows 60 ms past it.
        return displayTime(Long.parseLong(time) * 1000);
    }

    /**
     * formatDotDate, formatShortDate, formatChineseDate, formatWeek and formatTime each parse
     * ymdhmsFormat text and return "" when parsing fails. formatWeek uses the default locale's
     * weekday name.
     */
    public static String formatDotDate(String date) {
        try {
            Date parse = ymdhmsFormat.parse(date);
            return ymdFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatShortDate(String date) {
        try {
            Date parse = ymdhmsFormat.parse(date);
            return mdFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatChineseDate(String date) {
        try {
            Date parse = ymdhmsFormat.parse(date);
            // The "M" pattern leaves the month unpadded while the day keeps two digits.
            return mdChineseFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatWeek(String date) {
        try {
            Date parse = ymdhmsFormat.parse(date);
            return eFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatTime(String date) {
        try {
            Date parse = ymdhmsFormat.parse(date);
            return hmFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Hours appear only when nonzero, minutes when nonzero or when hours appear, and seconds
     * always. For example, 3605 gives "1小时0分5秒", 65 gives "1分5秒" and 0 gives "0秒".
     */
    public static String displayCountTime(int seconds) {
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = (seconds % 3600) % 60;

        StringBuilder sbuilder = new StringBuilder();

        boolean hourSpace = false;

        if (hour > 0) {
            sbuilder.append(hour).append("小时");
            hourSpace = true;
        }
        if (minute > 0) {
            sbuilder.append(minute).append("分");
        } else if (hourSpace) {
            sbuilder.append(minute).append("分");
        }
        sbuilder.append(second).append("秒");
        return sbuilder.toString();
    }

    /**
     * Returns epoch milliseconds, read in the default time zone. Empty text and any exception both
     * give 0, which callers cannot tell apart from the epoch itself.
     */
    public static long getTime(String time) {
        try {
            if (TextUtils.isEmpty(time)) return 0;
            return ymdhmsFormat.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getYyyyMMddStr(String date) {
        try {
            Date parse = ymdhmsFormat.parse(date);
            // The output pads month and day to two digits and adds the 年, 月 and 日 suffixes.
            return ymdChineseFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
