/*
 * Holds one attendance row: the person, the group and date, the on and off duty times, late, early
 * and overtime details, several flags and an exception type. AttendanceRecordDao fills it either
 * through the all-argument constructor or through the setters. The DAO calls __setDaoSession when
 * it attaches the entity, and only after that can update() write changes back. Entities created
 * directly with new stay detached until the DAO attaches them.
 */
package com.dorteto.aiguard.db;

import org.greenrobot.greendao.DaoException;

/**
 * One person's attendance for one day, table ATTENDANCE_RECORD. The field order is also the
 * column order that DbManager.queryAttendanceRecordList reads by index, so it must not change.
 */
public class AttendanceRecord {

    /**
     * Null until the row is inserted, when AttendanceRecordDao.updateKeyAfterInsert sets it to the
     * row id.
     */
    private Long id;

    /**
     * These ids are boxed Longs so a missing person or group id stays null rather than 0, matching
     * the nullable integer columns.
     */
    private Long personId;

    private String personName;

    private String personHeadPath;

    private Long groupId;

    /**
     * The date is kept as text and nothing here fixes its format, so queries that compare dates
     * depend on callers writing one consistent form.
     */
    private String attendanceDate;

    /**
     * Primitive booleans and ints map to NOT NULL integer columns and default to false or 0 in a
     * new entity.
     */
    private boolean isClockIn;

    /**
     * The duty, late, early and overtime values are also text and are stored and read back
     * unchanged.
     */
    private String onDutyTime;

    private String offDutyTime;

    private String lateTime;

    private String earlyTime;

    private boolean isLate;

    private boolean isEarly;

    private boolean isOvertime;

    private boolean isMissing;

    /**
     * A plain int with no range check here, so any value a caller sets is stored.
     */
    private int exceptionType;

    private String overTime;

    private boolean usedAsAttendance;

    private boolean hasHalfDayRule;

    private String jobNumber;

    /** Used for active entity operations. */
    private transient AttendanceRecordDao myDao;

    /**
     * Parameter order must match the column order in AttendanceRecordDao.readEntity.
     */
    public AttendanceRecord(Long id, Long personId, String personName, String personHeadPath, Long groupId, String attendanceDate, boolean isClockIn, String onDutyTime, String offDutyTime, String lateTime, String earlyTime, boolean isLate, boolean isEarly, boolean isOvertime, boolean isMissing, int exceptionType, String overTime, boolean usedAsAttendance, boolean hasHalfDayRule, String jobNumber) {
        // Assigns every field straight from its argument, with no checks or defaults, so nulls
        // pass through to the nullable columns.
        this.id = id;
        this.personId = personId;
        this.personName = personName;
        this.personHeadPath = personHeadPath;
        this.groupId = groupId;
        this.attendanceDate = attendanceDate;
        this.isClockIn = isClockIn;
        this.onDutyTime = onDutyTime;
        this.offDutyTime = offDutyTime;
        this.lateTime = lateTime;
        this.earlyTime = earlyTime;
        this.isLate = isLate;
        this.isEarly = isEarly;
        this.isOvertime = isOvertime;
        this.isMissing = isMissing;
        this.exceptionType = exceptionType;
        this.overTime = overTime;
        this.usedAsAttendance = usedAsAttendance;
        this.hasHalfDayRule = hasHalfDayRule;
        this.jobNumber = jobNumber;
    }

    /**
     * Leaves every field at its default of null, false or 0. Because id stays null, an insert gets
     * a fresh row id.
     */
    public AttendanceRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonHeadPath() {
        return personHeadPath;
    }

    public void setPersonHeadPath(String personHeadPath) {
        this.personHeadPath = personHeadPath;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    /**
     * The DAO calls these getIs and setIs accessors by name for the is-prefixed fields, so
     * renaming either side breaks the mapping.
     */
    public boolean getIsClockIn() {
        return isClockIn;
    }

    public void setIsClockIn(boolean isClockIn) {
        this.isClockIn = isClockIn;
    }

    public String getOnDutyTime() {
        return onDutyTime;
    }

    public void setOnDutyTime(String onDutyTime) {
        this.onDutyTime = onDutyTime;
    }

    public String getOffDutyTime() {
        return offDutyTime;
    }

    public void setOffDutyTime(String offDutyTime) {
        this.offDutyTime = offDutyTime;
    }

    public String getLateTime() {
        return lateTime;
    }

    public void setLateTime(String lateTime) {
        this.lateTime = lateTime;
    }

    public String getEarlyTime() {
        return earlyTime;
    }

    public void setEarlyTime(String earlyTime) {
        this.earlyTime = earlyTime;
    }

    public boolean getIsLate() {
        return isLate;
    }

    public void setIsLate(boolean isLate) {
        this.isLate = isLate;
    }

    public boolean getIsEarly() {
        return isEarly;
    }

    public void setIsEarly(boolean isEarly) {
        this.isEarly = isEarly;
    }

    public boolean getIsOvertime() {
        return isOvertime;
    }

    public void setIsOvertime(boolean isOvertime) {
        this.isOvertime = isOvertime;
    }

    public boolean getIsMissing() {
        return isMissing;
    }

    public void setIsMissing(boolean isMissing) {
        this.isMissing = isMissing;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public boolean getUsedAsAttendance() {
        return usedAsAttendance;
    }

    public void setUsedAsAttendance(boolean usedAsAttendance) {
        this.usedAsAttendance = usedAsAttendance;
    }

    public boolean getHasHalfDayRule() {
        return hasHalfDayRule;
    }

    public void setHasHalfDayRule(boolean hasHalfDayRule) {
        this.hasHalfDayRule = hasHalfDayRule;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    /** Convenient call for {@link AttendanceRecordDao#update(Object)}. */
    public void update() {
        // myDao is set only by __setDaoSession, so an entity never attached through the DAO throws
        // here instead of silently not saving.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all columns of this entity by its id, overwriting the stored row.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, after which update() throws.
        myDao = daoSession != null ? daoSession.getAttendanceRecordDao() : null;
    }
}
