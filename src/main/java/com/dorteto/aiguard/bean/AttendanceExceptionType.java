/*
 * Attendance exception kinds, each with a public, non-final int state. The codes skip 3.
 */
package com.dorteto.aiguard.bean;

public enum AttendanceExceptionType {
    MISSING_MORNING(0), //上午缺勤
    MISSING_AFTERNOON(1), //下午缺勤
    MISSING_ALL_DAY(2), //整天缺勤
    MISSING_EARLY(4), //早退
    MISSING_NO_ATTENDANCE(5); //没有考勤记录


    public int state;

    AttendanceExceptionType(int state) {
        this.state = state;
    }
}
