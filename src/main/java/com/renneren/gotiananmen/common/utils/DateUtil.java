/*
 * Formats and parses dates and times in Locale.CHINA patterns. Each method creates its own
 * SimpleDateFormat, so no formatter is shared between threads. Server timestamps arrive in seconds
 * and are multiplied by 1000 before formatting. formationDemand picks a relative label by
 * comparing the date with the current time and with local midnight.
 */
package com.renneren.gotiananmen.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务端的时间戳以秒为单位。
 */
public class DateUtil {
    private static final String FORMAT_ALL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss（消息的创建时间、开放平台请求的 timestamp）
     */
    public static String getAllTime() {
        return new SimpleDateFormat(FORMAT_ALL, Locale.CHINA).format(new Date());
    }

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 秒级时间戳 -> yyyy-MM-dd HH:mm（物流、退款进度的时间）
     */
    public static String getDateTime(long seconds) {
        // For example, 1500000000 seconds becomes 1500000000000 ms for Date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * 秒级时间戳 -> yyyy-MM-dd HH:mm:ss（订单的下单、付款、发货、完成时间）
     */
    public static String getOrderDateTime(long seconds) {
        return new SimpleDateFormat(FORMAT_ALL, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * yyyy-MM-dd HH:mm:ss -> 毫秒时间戳
     */
    public static long dateToStamp(String time) throws ParseException {
        if (time == null) {
            // A null input is reported as a ParseException, so callers handle only the one checked
            // exception.
            throw new ParseException("null", 0);
        }
        return new SimpleDateFormat(FORMAT_ALL, Locale.CHINA).parse(time).getTime();
    }

    /**
     * 消息列表里的时间：一分钟内“刚刚”，一小时内“N分钟前”，今天“HH:mm”，
     * 昨天“昨天 HH:mm”，今年“MM-dd HH:mm”，更早“yyyy-MM-dd HH:mm”。
     */
    public static String formationDemand(Date date) {
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // diff >= 0 keeps future dates out of the minute labels, so they fall through to the day
        // checks. A diff of 125000 ms gives "2分钟前".
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        long t = date.getTime();
        // Today runs from local midnight for 24 hours.
        if (t >= startOfToday && t < startOfToday + 24 * 60 * 60 * 1000L) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // The calendar moves back one day to yesterday's midnight. Yesterday is the range from
        // there up to today's midnight.
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (t >= today.getTimeInMillis() && t < startOfToday) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Future dates in the current year also land here and are shown as MM-dd HH:mm.
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
