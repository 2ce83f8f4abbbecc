/*
 * Wraps one AttendanceRecord with an int item type so that a list adapter working with the
 * MultiItemEntity interface can read getItemType to choose how each row is shown. Both values can
 * be replaced later through the setters.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.db.AttendanceRecord;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiAttendanceRecord implements MultiItemEntity {


    /**
     * The type codes are distinct powers of two (1, 2, 4, 8, 16), so they can be combined with
     * bitwise OR, e.g. TYPE_LATE | TYPE_EARLY gives 3. The constructor stores whatever int it
     * receives.
     */
    public static final int TYPE_LATE = 0x01;
    public static final int TYPE_EARLY = 0x02;
    public static final int TYPE_MISSING = 0x04;
    public static final int TYPE_OVERTIME = 0x08;
    public static final int TYPE_ALL = 0x10;




    public MultiAttendanceRecord(int itemType, AttendanceRecord attendanceRecord) {
        this.itemType = itemType;
        this.attendanceRecord = attendanceRecord;
    }

    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public AttendanceRecord getAttendanceRecord() {
        return attendanceRecord;
    }

    public void setAttendanceRecord(AttendanceRecord attendanceRecord) {
        this.attendanceRecord = attendanceRecord;
    }

    private AttendanceRecord attendanceRecord;

    @Override
    public int getItemType() {
        return itemType;
    }

}
