/*
 * Holds the aggregate timing for one key that TimeStatistical.save fills in: the latest sample's
 * start, end and duration, plus the running max, min and average over all samples for that key.
 * The sample count has no setter and grows by one on each setAverage call, so the average
 * arithmetic depends on setAverage being called exactly once per sample.
 */
package com.dorteto.basics.time;

/**
 * 维度统计的时间，时间单位均为毫秒ms
 * 当有新的统计时，会替换原值
 */
public class TimeInfo {
    /**
     * 统计的关键词
     */
    private String key;
    /**
     * 本次耗时
     */
    private long current;
    /**
     * Start and end of the most recent sample only; each save overwrites them.
     */
    private long start;
    private long end;
    /**
     * 统计过程中的最大时间
     */
    private long max;
    /**
     * 统计过程中的最小时间
     */
    private long min;
    /**
     * 平均耗时
     */
    private long average;

    /**
     * Incremented only inside setAverage.
     */
    private long count;

    public long getCount() {
        return count;
    }

    public long getAverage() {
        return average;
    }

    public long getCurrent() {
        return current;
    }

    public long getEnd() {
        return end;
    }

    public String getKey() {
        return key;
    }

    public long getMax() {
        return max;
    }

    public long getMin() {
        return min;
    }

    public long getStart() {
        return start;
    }

    /**
     * Also bumps count, so a caller that needs the old sample count must read getCount before
     * calling this.
     */
    public void setAverage(long average) {
        this.average = average;
        count++;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setMin(long min) {
        this.min = min;
    }

    public void setStart(long start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "TimeInfo{" +
                "key='" + key + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", current=" + current +
                ", max=" + max +
                ", min=" + min +
                ", average=" + average +
                '}';
    }
}
