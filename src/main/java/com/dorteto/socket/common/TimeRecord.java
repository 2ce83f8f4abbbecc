/*
 * Measures named intervals in wall-clock milliseconds. start stores the current time under a key
 * in a shared static map, and end or endAndPrint removes that entry; endAndPrint logs the elapsed
 * time only when debug is on. start must come before end on the same key, and a second start
 * overwrites the first. end without a start only logs an error. The map is a plain HashMap with no
 * locking.
 */
package com.dorteto.socket.common;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 时间区间记录工具类
 */
public class TimeRecord {
    public static final String TAG = "TAG_TIME_STATISTICAL";

    /**
     * There is one slot per key, so nested or concurrent timings of the same key share a single
     * start time.
     */
    private static Map<String, Long> timeRecord = new HashMap<>();
    /**
     * Off by default, so endAndPrint measures the interval but logs nothing until setDebug(true).
     */
    private static boolean debug = false;

    /**
     * 记录起始时间
     */
    public static void start(String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "TimeRecord start key is not allowed null");
            return;
        }
        timeRecord.put(key, System.currentTimeMillis());
    }

    /**
     * 记录截至时间
     */
    public static void end(String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "TimeRecord end key is not allowed null");
            return;
        }
        Long start = timeRecord.get(key);
        if (start == null) {
            Log.e(TAG, "TimeRecord end please call start before");
            return;
        }
        // Removing the key lets the next start begin fresh; the stored value was read only to
        // check that start came first.
        timeRecord.remove(key);
    }

    /**
     * 记录截至时间并且打印此段区间的时间
     */
    public static void endAndPrint(String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "TimeRecord end and print key is not allowed null");
            return;
        }
        Long start = timeRecord.get(key);
        if (start == null) {
            Log.e(TAG, "TimeRecord end and print please call start before");
            return;
        }
        // Example: a start at 1000 ms and an end here at 1035 ms logs time = 35.
        long curr = System.currentTimeMillis();
        timeRecord.remove(key);
        if (debug)
            Log.d(TAG, "TimeRecord key = " + key + " time = " + (curr - start));
    }

    /**
     * 释放
     */
    public static void release() {
        // The map is created at class load and never reassigned, so this check always passes;
        // clear drops any unfinished intervals.
        if (timeRecord != null) {
            timeRecord.clear();
        }
    }


    /**
     * 获取是否是开启调试模式
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * 设置是否开始调式模式
     */
    public static void setDebug(boolean debug) {
        TimeRecord.debug = debug;
    }
}
