/*
 * Serializable holder of nine attendance time values, all kept as strings, so any parsing or
 * formatting is left to the caller. Seven of them are set together by the constructor. The morning
 * and night miss-card times are set only through their own setters and stay null until then. Each
 * field has a plain getter and setter and nothing more.
 */
package com.dorteto.aiguard.bean;

import java.io.Serializable;

public class AttendTimesBean implements Serializable {
    private String workingTime;
    private String offWorkingTime;
    private String lateWorkingTime;
    private String leaveEarlyTime;
    private String overWorkingTime;
    /**
     * The constructor does not assign this field, so it stays null until setMorningMissCardTime is
     * called.
     */
    private String morningMissCardTime;
    /**
     * Like morningMissCardTime, this field stays null until its own setter runs.
     */
    private String nightMissCardTime;
    private String missCardTimes;
    private String overWorkingShowTime;

    /**
     * Takes seven strings in this order: working, off-working, late, leave-early, over-working,
     * missCardTimes and over-working display time. Swapping two neighbouring arguments still
     * compiles, so call sites must keep this order.
     */
    public AttendTimesBean(String workingTime, String offWorkingTime, String lateWorkingTime, String leaveEarlyTime, String overWorkingTime, String missCardTimes, String overWorkingShowTime) {
        this.workingTime = workingTime;
        this.offWorkingTime = offWorkingTime;
        this.lateWorkingTime = lateWorkingTime;
        this.leaveEarlyTime = leaveEarlyTime;
        this.overWorkingTime = overWorkingTime;
        this.missCardTimes = missCardTimes;
        this.overWorkingShowTime = overWorkingShowTime;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public String getOffWorkingTime() {
        return offWorkingTime;
    }

    public void setOffWorkingTime(String offWorkingTime) {
        this.offWorkingTime = offWorkingTime;
    }

    public String getLateWorkingTime() {
        return lateWorkingTime;
    }

    public void setLateWorkingTime(String lateWorkingTime) {
        this.lateWorkingTime = lateWorkingTime;
    }

    public String getLeaveEarlyTime() {
        return leaveEarlyTime;
    }

    public void setLeaveEarlyTime(String leaveEarlyTime) {
        this.leaveEarlyTime = leaveEarlyTime;
    }

    public String getOverWorkingTime() {
        return overWorkingTime;
    }

    public void setOverWorkingTime(String overWorkingTime) {
        this.overWorkingTime = overWorkingTime;
    }

    public String getMissCardTimes() {
        return missCardTimes;
    }

    public void setMissCardTimes(String missCardTimes) {
        this.missCardTimes = missCardTimes;
    }

    /**
     * Returns null for any object built only through the constructor.
     */
    public String getMorningMissCardTime() {
        return morningMissCardTime;
    }

    public void setMorningMissCardTime(String morningMissCardTime) {
        this.morningMissCardTime = morningMissCardTime;
    }

    public String getNightMissCardTime() {
        return nightMissCardTime;
    }

    public void setNightMissCardTime(String nightMissCardTime) {
        this.nightMissCardTime = nightMissCardTime;
    }

    public String getOverWorkingShowTime() {
        return overWorkingShowTime;
    }

    public void setOverWorkingShowTime(String overWorkingShowTime) {
        this.overWorkingShowTime = overWorkingShowTime;
    }
}
