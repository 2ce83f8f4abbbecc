/*
 * Holds one day's attendance figures for one attendance group as a greenDAO entity: a date, three
 * flags and three counts, plus a groupId that points at an AttendGroupBean. getAttendGroupBean
 * loads that group through the session's AttendGroupBeanDao on first use. It caches the group
 * together with the key it was loaded for, and reloads whenever groupId has changed since.
 * setAttendGroupBean sets the object, groupId and the cached key together under one lock. The
 * session fields are filled in when the DAO attaches the record; without them, delete, refresh,
 * update and a relation load throw DaoException.
 */
package com.dorteto.aiguard.db;

import org.greenrobot.greendao.DaoException;

public class AttendanceDayRecord {
    private Long id;

    private String date; //日期，如2020/03/11
    private boolean checkedAttendance; //离线点名时，该天是否被点名完成
    private boolean isAttendanceDay; //是否是考勤日
    private boolean usedAsAttendance; //是否被用于考勤统计
    private int allAttendanceCount; //需要考勤人数
    private int attendanceCount; //已签到人数
    private int missingCount;//漏签人数

    /**
     * Key used by getAttendGroupBean; changing it through setGroupId makes the next get call load
     * the group for the new value.
     */
    private Long groupId;//所属考勤组

    /**
     * Cached group object, valid only while attendGroupBean__resolvedKey equals groupId.
     */
    private AttendGroupBean attendGroupBean;

    /**
     * Parameter order differs from field order: usedAsAttendance comes after missingCount here, so
     * positional callers must follow this list.
     */
    public AttendanceDayRecord(Long id, String date, boolean checkedAttendance,
            boolean isAttendanceDay, int allAttendanceCount, int attendanceCount,
            int missingCount, boolean usedAsAttendance, Long groupId) {
        this.id = id;
        this.date = date;
        this.checkedAttendance = checkedAttendance;
        this.isAttendanceDay = isAttendanceDay;
        this.allAttendanceCount = allAttendanceCount;
        this.attendanceCount = attendanceCount;
        this.missingCount = missingCount;
        this.usedAsAttendance = usedAsAttendance;
        this.groupId = groupId;
    }

    public AttendanceDayRecord() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsAttendanceDay() {
        return this.isAttendanceDay;
    }

    public void setIsAttendanceDay(boolean isAttendanceDay) {
        this.isAttendanceDay = isAttendanceDay;
    }

    public int getAllAttendanceCount() {
        return allAttendanceCount;
    }

    public void setAllAttendanceCount(int allAttendanceCount) {
        this.allAttendanceCount = allAttendanceCount;
    }

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AttendGroupBean getAttendGroupBean() {
        Long __key = this.groupId;
        // Example: with the group cached for key 3, setGroupId(5) makes the keys differ, so the
        // group for 5 is loaded. While groupId is null, the cached key is null too, so every call
        // goes back to the DAO.
        if (attendGroupBean__resolvedKey == null
                || !attendGroupBean__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttendGroupBeanDao targetDao = daoSession.getAttendGroupBeanDao();
            AttendGroupBean attendGroupBeanNew = targetDao.load(__key);
            // The load happens outside the lock; the lock makes storing the object and its key one
            // step with respect to setAttendGroupBean and other loads.
            synchronized (this) {
                attendGroupBean = attendGroupBeanNew;
                attendGroupBean__resolvedKey = __key;
            }
        }
        return attendGroupBean;
    }

    public void setAttendGroupBean(AttendGroupBean attendGroupBean) {
        synchronized (this) {
            this.attendGroupBean = attendGroupBean;
            // The key follows the given object. Passing null, or a group whose id is null, clears
            // groupId; the next get call then goes back to the DAO instead of returning the object
            // set here.
            groupId = attendGroupBean == null ? null : attendGroupBean.getGroupId();
            attendGroupBean__resolvedKey = groupId;
        }
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AttendanceDayRecordDao myDao;

    /** Used to resolve relations */
    private transient Long attendGroupBean__resolvedKey;

    /** Convenient call for {@link AttendanceDayRecordDao#delete(Object)}. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AttendanceDayRecordDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AttendanceDayRecordDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints the cached group field directly rather than calling getAttendGroupBean, so
        // printing never loads from the database.
        return "AttendanceDayRecord{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", isAttendanceDay=" + isAttendanceDay +
                ", allAttendanceCount=" + allAttendanceCount +
                ", attendanceCount=" + attendanceCount +
                ", groupId=" + groupId +
                ", attendGroupBean=" + attendGroupBean +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", attendGroupBean__resolvedKey=" + attendGroupBean__resolvedKey +
                '}';
    }

    public boolean getCheckedAttendance() {
        return checkedAttendance;
    }

    public void setCheckedAttendance(boolean checkedAttendance) {
        this.checkedAttendance = checkedAttendance;
    }

    public int getMissingCount() {
        return missingCount;
    }

    public void setMissingCount(int missingCount) {
        this.missingCount = missingCount;
    }

    public boolean getUsedAsAttendance() {
        return this.usedAsAttendance;
    }

    public void setUsedAsAttendance(boolean usedAsAttendance) {
        this.usedAsAttendance = usedAsAttendance;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the record: myDao becomes null, and delete, refresh and update
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getAttendanceDayRecordDao() : null;
    }
}
