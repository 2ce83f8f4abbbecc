/*
 * Wraps a database AttendanceRecord with an int type that picks the statistics category it is
 * shown under.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.db.AttendanceRecord;

public class AttendanceRecordShowBean {
    private AttendanceRecord attendanceRecord;
    private int type;//0,上下班;  1,迟到统计;  2,早退统计;3,缺勤统计

    /**
     * Leaves type at 0, which the field comment maps to the clock-in and clock-out category.
     */
    public AttendanceRecordShowBean(AttendanceRecord attendanceRecord) {
        this.attendanceRecord = attendanceRecord;
    }

    public AttendanceRecordShowBean(AttendanceRecord attendanceRecord, int type) {
        this.attendanceRecord = attendanceRecord;
        this.type = type;
    }

    public AttendanceRecord getAttendanceRecord() {
        return attendanceRecord;
    }

    public void setAttendanceRecord(AttendanceRecord attendanceRecord) {
        this.attendanceRecord = attendanceRecord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
