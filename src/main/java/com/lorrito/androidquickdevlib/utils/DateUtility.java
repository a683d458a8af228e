/*
 * Formats a Calendar's instant with a fixed pattern in that calendar's own time zone.
 */
package com.lorrito.androidquickdevlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtility {

    /**
     * E.g. "2017-03-09 14:05".
     */
    public static String getYearMonthDateHourMinuteString(Calendar calendar) {
        return format("yyyy-MM-dd HH:mm", calendar);
    }

    /**
     * E.g. "2017-03-09".
     */
    public static String getYearMonthDateString(Calendar calendar) {
        return format("yyyy-MM-dd", calendar);
    }

    private static String format(String pattern, Calendar calendar) {
        // Locale.US keeps ASCII digits on any device; a fresh formatter per call since
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
