package com.dorteto.aiguard.bean;

/**
 * 考勤类型
 * <p>
 * <p>
 * 1 迟到
 * 2 早退
 * 4 缺勤
 * 8 加班
 * 16 全部
 */
public enum AttendanceType {
    /**
     * Each value is a distinct power of two, so values can be OR-ed into a mask. ALL is its own
     * bit, 16, not the union 15.
     */
    LATE(1),
    EARLY(2),
    MISSING(4),
    OVERTIME(8),
    ALL(16);


    private final int type;

    AttendanceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
