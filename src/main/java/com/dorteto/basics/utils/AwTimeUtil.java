/*
 * Formats millisecond timestamps as text, by default as yyMMddHHmmss in the default locale. Each
 * thread reuses one SimpleDateFormat held in a ThreadLocal, because SimpleDateFormat is not safe
 * to share between threads.
 */
package com.dorteto.basics.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AwTimeUtil {

    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();

    private static SimpleDateFormat getDateFormat(String pattern) {
        SimpleDateFormat simpleDateFormat = SDF_THREAD_LOCAL.get();
        // The first call on a thread creates its formatter; later calls reapply the requested
        // pattern, so one cached instance serves any pattern.
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            SDF_THREAD_LOCAL.set(simpleDateFormat);
        } else {
            simpleDateFormat.applyPattern(pattern);
        }
        return simpleDateFormat;
    }

    private static SimpleDateFormat getDefaultFormat() {
        // Produces 12 digits: two each for year, month, day, hour, minute and second.
        return getDateFormat("yyMMddHHmmss");
    }

    public static String getDefaultTime(long timestamp) {
        return getDefaultTime(timestamp, getDefaultFormat());
    }

    public static String getDefaultTime(long timestamp, DateFormat format) {
        // A null format fails fast with a named NullPointerException.
        if (format == null) throw new NullPointerException("AwTimeUtil > DateFormat is null");
        return format.format(new Date(timestamp));
    }

}
