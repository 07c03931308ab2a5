package com.zenbefen.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times for display: a date in a given pattern, or how long ago ("刚刚", "5分钟前", "3小时前").
 */
public class DataConvertUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Tried in this order, longest first: SimpleDateFormat.parse may stop before the end of the
     * text, so "yyyy-MM-dd" first would drop the time.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** The time (milliseconds) in the pattern, e.g. "MM月dd日 HH:mm". */
    public static String timestampToString(long time, String pattern) {
        // Formatted in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * A time given as text, in milliseconds: seconds since 1970 ("1500000000"), milliseconds
     * (13 digits), or a date "yyyy-MM-dd[ HH:mm[:ss]]"; 0 when it is none of these.
     */
    public static long timestampToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        time = time.trim();
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            // Ten digits or fewer are seconds, more are milliseconds: "1500000000" gives
            // 1500000000000.
            return time.length() > 10 ? value : value * 1000;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                // the next pattern
            }
        }
        return 0;
    }

    /** How long ago the time (milliseconds) was: within a day "刚刚" / "N分钟前" / "N小时前", else the pattern. */
    public static String getRefrshTime(long time, String pattern) {
        long ago = System.currentTimeMillis() - time;
        // A future time (negative ago), or one a day or more back, is shown as a date instead.
        if (ago >= 0 && ago < DAY) {
            return getAgo(ago);
        }
        return timestampToString(time, pattern);
    }

    /** The same for a time given as text (see timestampToLong). */
    public static String getRefrshTime(String time, String pattern) {
        return TextUtils.isEmpty(time) ? "" : getRefrshTime(timestampToLong(time), pattern);
    }

    /**
     * A road report's time (milliseconds): within a day how long ago, yesterday as "昨天 HH:mm",
     * this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm".
     */
    public static String getRefrshRoadTime(long time) {
        long now = System.currentTimeMillis();
        long ago = now - time;
        if (ago >= 0 && ago < DAY) {
            return getAgo(ago);
        }
        String day = timestampToString(time, "yyyy-MM-dd");
        // Yesterday is the calendar day of 24 hours before now, so a time 30 hours ago can still
        // read "昨天 04:00".
        if (day.equals(timestampToString(now - DAY, "yyyy-MM-dd"))) {
            return "昨天 " + timestampToString(time, "HH:mm");
        }
        // The first four characters of "yyyy-MM-dd" are the year.
        if (day.substring(0, 4).equals(timestampToString(now, "yyyy"))) {
            return timestampToString(time, "MM-dd HH:mm");
        }
        return timestampToString(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * ago is at least 0 and under a day. Integer division rounds down: 119 seconds is "1分钟前", and
     * 59 minutes 59 seconds is "59分钟前".
     */
    private static String getAgo(long ago) {
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        return ago / HOUR + "小时前";
    }
}
