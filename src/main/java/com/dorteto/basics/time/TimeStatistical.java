/*
 * Measures elapsed times per string key in two independent ways, each kept in a static map. start
 * records a wall-clock timestamp in timeRecord, and end or endAndPrint later removes it, with
 * endAndPrint logging the difference; none of these touch the aggregated statistics. save takes an
 * explicit start and end, folds the duration into the TimeInfo kept in statistical, and then calls
 * every registered listener with that same live object, which later saves keep mutating. The
 * getters read statistical and return -1 for an unknown or empty key.
 */
package com.dorteto.basics.time;

import android.text.TextUtils;

import com.dorteto.basics.log.AwLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeStatistical {
    public static final String TAG = "TAG_TIME_STATISTICAL";
    /**
     * Per-key aggregates; no method here ever removes an entry.
     */
    private static Map<String, TimeInfo> statistical = new HashMap<>();
    /**
     * Pending start timestamps, present only between start and end or endAndPrint for the same
     * key.
     */
    private static Map<String, Long> timeRecord = new HashMap<>();
    private static List<TimeChangeListener> listeners = new ArrayList<>();

    /**
     * 结束并删除临时值
     */
    public static void end(String key) {
        if (TextUtils.isEmpty(key)) {
            AwLogUtil.e("TimeStatistical end key is not allowed null");
            return;
        }
        if (timeRecord.get(key) == null) {
            AwLogUtil.e("TimeStatistical end please call start before");
            return;
        }
        timeRecord.remove(key);
    }

    /**
     * 结束并打印
     */
    public static void endAndPrint(String key) {
        if (TextUtils.isEmpty(key)) {
            AwLogUtil.e("TimeStatistical end and print key is not allowed null");
            return;
        }
        Long startTime = timeRecord.get(key);
        if (startTime == null) {
            AwLogUtil.e("TimeStatistical end and print please call start before");
            return;
        }
        long currentTime = System.currentTimeMillis();
        timeRecord.remove(key);
        AwLogUtil.d(TAG, "TimeStatistical key = " + key + " time = " + (currentTime - startTime));
    }

    /**
     * 通过关键词获取统计的时间信息
     *
     * @param key 关键字
     * @return TimeInfo
     */
    public static TimeInfo get(String key) {
        // A null or empty key returns null without querying the map.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return statistical.get(key);
    }

    /**
     * 获取平均值
     *
     * @return 平均值，ms，若匹配不到key，返回值为 -1
     */
    public static long getAverage(String key) {
        TimeInfo timeInfo = get(key);
        return timeInfo == null ? -1 : timeInfo.getAverage();
    }

    /**
     * 获取当前值
     *
     * @return 当前耗时，ms，若匹配不到key，返回值为 -1
     */
    public static long getCurrent(String key) {
        TimeInfo timeInfo = get(key);
        return timeInfo == null ? -1 : timeInfo.getCurrent();
    }

    /**
     * 获取最大值
     *
     * @return 最大值，ms，若匹配不到key，返回值为 -1
     */
    public static long getMax(String key) {
        TimeInfo timeInfo = get(key);
        return timeInfo == null ? -1 : timeInfo.getMax();
    }

    /**
     * 获取最小值
     *
     * @return 最小值，ms，若匹配不到key，返回值为 -1
     */
    public static long getMin(String key) {
        TimeInfo timeInfo = get(key);
        return timeInfo == null ? -1 : timeInfo.getMin();
    }

    /**
     * 注册时间变化监听器
     */
    public static void registerTimeChangeListener(TimeChangeListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per save.
        listeners.add(listener);
    }

    /**
     * 保存时间
     *
     * @param key       关键字
     * @param startTime 开始时间，ms
     * @param endTime   结束时间，ms
     */
    public static void save(String key, long startTime, long endTime) {

        // Because get returns null for a null or empty key, such a key takes the new-entry branch
        // every time, and its entry is replaced rather than accumulated.
        TimeInfo timeInfo = get(key);
        if (timeInfo == null) {
            timeInfo = new TimeInfo();
            timeInfo.setKey(key);
            timeInfo.setStart(startTime);
            timeInfo.setEnd(endTime);
            long current = endTime - startTime;
            timeInfo.setCurrent(current);
            timeInfo.setMax(current);
            timeInfo.setMin(current);
            // First sample: the average equals the duration and count becomes 1.
            timeInfo.setAverage(current);
            statistical.put(key, timeInfo);

            if (listeners.size() > 0) {
                for (TimeChangeListener listener : listeners) {
                    listener.onTimeChange(key, timeInfo);
                }
            }
        } else {
            timeInfo.setStart(startTime);
            timeInfo.setEnd(endTime);
            long current = endTime - startTime;
            timeInfo.setCurrent(current);
            if (timeInfo.getMax() < current) {
                timeInfo.setMax(current);
            }
            if (timeInfo.getMin() > current) {
                timeInfo.setMin(current);
            }
            // Running integer average, in which getCount is read before setAverage increments it.
            // Example: an average of 100 over count 1 plus a new 200 gives (100*1+200)/2 = 150
            // with count 2; a further 101 gives (150*2+101)/3 = 133, and the fraction is dropped.
            timeInfo.setAverage((timeInfo.getAverage() * timeInfo.getCount() + current) / (timeInfo.getCount() + 1));

            statistical.put(key, timeInfo);

            if (listeners.size() > 0) {
                for (TimeChangeListener listener : listeners) {
                    listener.onTimeChange(key, timeInfo);
                }
            }
        }
    }

    /**
     * 记录计时开始的毫秒值
     */
    public static void start(String key) {
        if (TextUtils.isEmpty(key)) {
            AwLogUtil.e("TimeStatistical start key is not allowed null");
            return;
        }
        // Calling start again for the same key overwrites the earlier timestamp.
        timeRecord.put(key, System.currentTimeMillis());
    }

    /**
     * 取消时间变化监听器
     */
    public static void unRegisterTimeChangeListener(TimeChangeListener listener) {
        // ArrayList.remove drops only the first occurrence, so a listener registered twice needs
        // two calls.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
