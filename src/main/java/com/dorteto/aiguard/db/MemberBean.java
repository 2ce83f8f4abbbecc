/*
 * Holds one MEMBER_BEAN row plus a lazily loaded link to its attendance group. MemberBeanDao fills
 * the stored fields and attaches its DaoSession. getAttendGroupBean then uses that session to load
 * the group for groupId, caches it with the key it was loaded for, and reloads when groupId
 * changes. equals and hashCode use only the id, and the session and cached key are transient. A
 * serialized copy therefore compares equal to the loaded member but cannot resolve its group until
 * a session is attached again.
 */
package com.dorteto.aiguard.db;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for table MEMBER_BEAN, read and written by MemberBeanDao. type 1 is a staff member and
 * type 2 a visitor. groupId points at ATTEND_GROUP_BEAN._id.
 */
public class MemberBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String jobNumber;

    private String headPath;

    private String password;

    private String kana;

    private int type;

    private int createStatus;

    /**
     * Stored as INTEGER 1 or 0.
     */
    private boolean beDeleted;

    private long createTime;

    private long startTime;

    private long endTime;

    /**
     * Nullable: a member may have no group, and the GROUP_ID column has no NOT NULL.
     */
    private Long groupId;

    /**
     * Persisted in IS_SELECTED. Both isSelected/setSelected and getIsSelected/setIsSelected read
     * and write this same field.
     */
    private boolean isSelected;

    private String attendanceEffectiveAtDate;

    /** Not stored. Set by the visitor list before display. */
    private transient boolean overdue;

    /**
     * Cache for getAttendGroupBean. It is valid only while attendGroupBean__resolvedKey equals
     * groupId.
     */
    private AttendGroupBean attendGroupBean;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used to resolve relations */
    private transient Long attendGroupBean__resolvedKey;

    /**
     * Parameter order must match the column order in MemberBeanDao.readEntity.
     */
    public MemberBean(Long id, String name, String jobNumber, String headPath, String password, String kana, int type, int createStatus, boolean beDeleted, long createTime, long startTime, long endTime, Long groupId, boolean isSelected, String attendanceEffectiveAtDate) {
        this.id = id;
        this.name = name;
        this.jobNumber = jobNumber;
        this.headPath = headPath;
        this.password = password;
        this.kana = kana;
        this.type = type;
        this.createStatus = createStatus;
        this.beDeleted = beDeleted;
        this.createTime = createTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.groupId = groupId;
        this.isSelected = isSelected;
        this.attendanceEffectiveAtDate = attendanceEffectiveAtDate;
    }

    /**
     * Leaves type, createStatus and the times at 0 and the booleans false. Those are the values
     * the NOT NULL columns receive if they are not set before insert.
     */
    public MemberBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKana() {
        return kana;
    }

    public void setKana(String kana) {
        this.kana = kana;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCreateStatus() {
        return createStatus;
    }

    public void setCreateStatus(int createStatus) {
        this.createStatus = createStatus;
    }

    public boolean getBeDeleted() {
        return beDeleted;
    }

    public void setBeDeleted(boolean beDeleted) {
        this.beDeleted = beDeleted;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Long getGroupId() {
        return groupId;
    }

    /**
     * Does not touch attendGroupBean__resolvedKey. The next getAttendGroupBean sees the mismatch
     * and loads the new group.
     */
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAttendanceEffectiveAtDate() {
        return attendanceEffectiveAtDate;
    }

    public void setAttendanceEffectiveAtDate(String attendanceEffectiveAtDate) {
        this.attendanceEffectiveAtDate = attendanceEffectiveAtDate;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AttendGroupBean getAttendGroupBean() {
        // Reads groupId once, so the check, the load and the cached key all use the same value.
        Long __key = this.groupId;
        // Example: with groupId 5 and no cached key, group 5 is loaded and 5 is recorded. A later
        // call with groupId still 5 skips the load. After setGroupId(7) the keys differ and group
        // 7 is loaded. When groupId is null the recorded key stays null, so every call goes back
        // to the DAO.
        if (attendGroupBean__resolvedKey == null || !attendGroupBean__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown when no DAO has attached a session, for example for a member built with
                // new or received through serialization.
                throw new DaoException("Entity is detached from DAO context");
            }
            AttendGroupBeanDao targetDao = daoSession.getAttendGroupBeanDao();
            AttendGroupBean attendGroupBeanNew = targetDao.load(__key);
            // The load runs outside the lock. Only the pair of cached fields is written together
            // under it.
            synchronized (this) {
                attendGroupBean = attendGroupBeanNew;
                attendGroupBean__resolvedKey = __key;
            }
        }
        return attendGroupBean;
    }

    public Long getAttendGroupBean__resolvedKey() {
        return attendGroupBean__resolvedKey;
    }

    /** Passing null makes the next getAttendGroupBean load the group again. */
    public void setAttendGroupBean__resolvedKey(Long attendGroupBean__resolvedKey) {
        this.attendGroupBean__resolvedKey = attendGroupBean__resolvedKey;
    }

    /**
     * Members are the same when their ids are, so a copy that came through an Intent matches the
     * loaded one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MemberBean)) {
            return false;
        }
        // A member with a null id equals only itself, and all such members hash to 0.
        return id != null && id.equals(((MemberBean) o).id);
    }

    @Override
    public int hashCode() {
        // The hash changes when insert assigns an id. A member placed in a hash set before insert
        // will not be found there afterwards.
        return id != null ? id.hashCode() : 0;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set by MemberBeanDao.attachEntity. Without it, getAttendGroupBean throws.
        this.daoSession = daoSession;
    }
}
