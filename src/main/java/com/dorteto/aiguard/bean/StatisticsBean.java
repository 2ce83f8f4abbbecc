/*
 * Pairs an AttendanceRecord with an int type, a lateNum count and a minutes value, and defines
 * equality by the record's person id. The three constructors fill progressively more fields and
 * leave type and minutes at 0 when they are omitted. Because equals matches on person id, lookups
 * such as contains or indexOf treat two beans for the same person as one entry, whatever their
 * type, lateNum or minutes.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.db.AttendanceRecord;

public class StatisticsBean {
    private int type;
    private AttendanceRecord attendanceRecord;
    private int lateNum;
    private int minutes;

    public StatisticsBean(AttendanceRecord attendanceRecord, int lateNum) {
        this.attendanceRecord = attendanceRecord;
        this.lateNum = lateNum;
    }

    public StatisticsBean(int type, AttendanceRecord attendanceRecord, int lateNum) {
        this.type = type;
        this.attendanceRecord = attendanceRecord;
        this.lateNum = lateNum;
    }

    public StatisticsBean(int type, AttendanceRecord attendanceRecord, int lateNum, int minutes) {
        this.type = type;
        this.attendanceRecord = attendanceRecord;
        this.lateNum = lateNum;
        this.minutes = minutes;
    }

    public AttendanceRecord getAttendanceRecord() {
        return attendanceRecord;
    }

    public void setAttendanceRecord(AttendanceRecord attendanceRecord) {
        this.attendanceRecord = attendanceRecord;
    }

    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Beans whose records share a person id are equal even when the other fields differ, e.g. (1,
     * recordA, 3) and (2, recordB, 0) with the same id. This bean's record and its person id, and
     * the other bean's record, must be non-null or a NullPointerException is thrown. Any other
     * case falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StatisticsBean) {
            StatisticsBean statisticsBean = (StatisticsBean) obj;
            if (this.attendanceRecord.getPersonId().equals(statisticsBean.getAttendanceRecord().getPersonId())) {
                return true;
            }
        }
        return super.equals(obj);
    }
}
