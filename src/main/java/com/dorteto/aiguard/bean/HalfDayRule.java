/*
 * Bundles four values about a half-day schedule for one day: the adjusted overtime, whether it
 * still needs counting, whether a half-day rule exists and that day's half-day off-work time. The
 * defaults are realOvertime null, counting true, no rule and an empty off-work time.
 */
package com.dorteto.aiguard.bean;

public class HalfDayRule {

    /**
     * 处理后的加班时间
     */
    private String realOvertime;

    /**
     * 半天制是否需要计算
     */
    private boolean isNeedCount = true;

    /**
     *  半天制是否存在
     */
    private boolean hasHalfDayRule = false;

    /**
     * 当天半天制下班时间
     */
    private String halfDayOffWorkingTime = "";

    public boolean isNeedCount() {
        return isNeedCount;
    }

    /**
     * The field is isNeedCount, but its accessors are isNeedCount and setNeedCount, so JavaBeans
     * tooling sees a boolean property named needCount.
     */
    public void setNeedCount(boolean needCount) {
        isNeedCount = needCount;
    }

    public boolean isHasHalfDayRule() {
        return hasHalfDayRule;
    }

    public void setHasHalfDayRule(boolean hasHalfDayRule) {
        this.hasHalfDayRule = hasHalfDayRule;
    }

    public String getHalfDayOffWorkingTime() {
        return halfDayOffWorkingTime;
    }

    public void setHalfDayOffWorkingTime(String halfDayOffWorkingTime) {
        this.halfDayOffWorkingTime = halfDayOffWorkingTime;
    }

    public String getRealOvertime() {
        return realOvertime;
    }

    public void setRealOvertime(String realOvertime) {
        this.realOvertime = realOvertime;
    }
}
