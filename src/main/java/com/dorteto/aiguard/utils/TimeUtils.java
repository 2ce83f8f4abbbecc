/*
 * Converts between epoch milliseconds and the "yyyy-MM-dd HH:mm:ss" text the device uses. It also
 * builds a GMT offset label and a date-only string. Everything follows the default time zone and
 * default locale. A fresh SimpleDateFormat per call keeps concurrent calls independent, because
 * that class is not thread-safe.
 */
package com.dorteto.aiguard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts exchanged with the device, in the default time zone. Like DateUtils, every method
 * builds its own SimpleDateFormat.
 */
public class TimeUtils {

    private static final String DEVICE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * person_ts of a member, e.g. "2024-03-05 08:30:00".
     */
    public static String format(long millis) {
        return new SimpleDateFormat(DEVICE_TIME_PATTERN).format(millis);
    }

    /**
     * The ts of set_time_req, e.g. "2024-03-05 08:30:00".
     */
    public static String formatTime(long millis) {
        // Produces exactly the same text as format(long).
        return new SimpleDateFormat(DEVICE_TIME_PATTERN).format(millis);
    }

    /**
     * Parses the device time text to epoch milliseconds; returns 0 when it does not parse.
     */
    public static long parseTime(String time) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over into the next year instead of reaching the 0 fallback.
            return new SimpleDateFormat(DEVICE_TIME_PATTERN).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The current offset of the default time zone as "GMT+hh:mm", e.g. "GMT+08:00" or "GMT-05:30".
     */
    public static String getTimeZone() {
        // getOffset at the current instant includes daylight saving, so the label shows the offset
        // in force now; for example, 19800000 ms / 60000 = 330 minutes.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        // The sign is taken before abs so negative offsets keep it: -330 minutes gives 330/60=5
        // and 330%60=30, producing GMT-05:30. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
