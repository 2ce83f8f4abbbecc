/*
 * Holds one person's attendance summary: name and id, expected and actual attendance, absent days,
 * late arrivals, early leaves, missed punches and overtime, plus a list of AttendanceRecord
 * entries. Every figure is a String, so the values come in already formatted and the bean does no
 * arithmetic or parsing. It is built either empty and then filled through setters, or in one step
 * through the ten-argument constructor.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.db.AttendanceRecord;

import java.util.List;

public class ExcelRecordBean {

    private String name;
    private String id;
    private String shouldArrive;
    private String trueArrive;
    private String missAttendDays;
    private String lateCounts;
    private String leaveEarlyCounts;
    private String missCardCounts;
    private String overWorkTimes;
    private List<AttendanceRecord> attendanceRecords;

    /**
     * Leaves every field null, including the record list, until the setters run.
     */
    public ExcelRecordBean() {
    }

    /**
     * The ten arguments are assigned in declaration order. Because nine are Strings, swapping two
     * of them, such as lateCounts and leaveEarlyCounts, still compiles and silently stores each
     * value in the other field. The list is kept by reference.
     */
    public ExcelRecordBean(String name, String id, String shouldArrive, String trueArrive, String missAttendDays, String lateCounts, String leaveEarlyCounts, String missCardCounts, String overWorkTimes, List<AttendanceRecord> attendanceRecords) {
        this.name = name;
        this.id = id;
        this.shouldArrive = shouldArrive;
        this.trueArrive = trueArrive;
        this.missAttendDays = missAttendDays;
        this.lateCounts = lateCounts;
        this.leaveEarlyCounts = leaveEarlyCounts;
        this.missCardCounts = missCardCounts;
        this.overWorkTimes = overWorkTimes;
        this.attendanceRecords = attendanceRecords;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShouldArrive() {
        return shouldArrive;
    }

    public void setShouldArrive(String shouldArrive) {
        this.shouldArrive = shouldArrive;
    }

    public String getTrueArrive() {
        return trueArrive;
    }

    public void setTrueArrive(String trueArrive) {
        this.trueArrive = trueArrive;
    }

    public String getMissAttendDays() {
        return missAttendDays;
    }

    public void setMissAttendDays(String missAttendDays) {
        this.missAttendDays = missAttendDays;
    }

    public String getLateCounts() {
        return lateCounts;
    }

    public void setLateCounts(String lateCounts) {
        this.lateCounts = lateCounts;
    }

    public String getLeaveEarlyCounts() {
        return leaveEarlyCounts;
    }

    public void setLeaveEarlyCounts(String leaveEarlyCounts) {
        this.leaveEarlyCounts = leaveEarlyCounts;
    }

    public String getMissCardCounts() {
        return missCardCounts;
    }

    public void setMissCardCounts(String missCardCounts) {
        this.missCardCounts = missCardCounts;
    }

    public String getOverWorkTimes() {
        return overWorkTimes;
    }

    public void setOverWorkTimes(String overWorkTimes) {
        this.overWorkTimes = overWorkTimes;
    }

    /**
     * Returns the stored list itself, or null if none was set, so a caller that iterates it has to
     * handle null.
     */
    public List<AttendanceRecord> getAttendanceRecords() {
        return attendanceRecords;
    }

    /**
     * The given list reference is stored as is, so later changes the caller makes to that list
     * show through getAttendanceRecords.
     */
    public void setAttendanceRecords(List<AttendanceRecord> attendanceRecords) {
        this.attendanceRecords = attendanceRecords;
    }

}
