/*
 * Holds one attendance group's settings as a greenDAO entity: a Long id plus eleven string fields,
 * stored in the ATTEND_GROUP_BEAN table by AttendGroupBeanDao. When the DAO attaches a bean, it
 * hands over a DaoSession. That session lets the bean lazily load and cache its member list
 * through the MemberBean DAO, and lets delete, refresh and update forward to the bean's own DAO. A
 * bean the DAO has not attached, including one just deserialized (the session fields are
 * transient), throws DaoException from those calls.
 */
package com.dorteto.aiguard.db;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class AttendGroupBean implements Serializable {
    /**
     * Fixed serial version for Java serialization; the session and DAO fields below are transient,
     * so they come back null after deserialization.
     */
    private static final long serialVersionUID = 123455667887957473L;

    /**
     * Primary key, stored in the "_id" column; it stays null until the row is inserted, when the
     * DAO writes the SQLite row id back here.
     */
    private Long groupId;

    private String groupName;

    private String workingTime;

    private String offWorkingTime;

    private String lateTime;

    private String leaveEarlyTime;

    private String overWoringTime;

    private String overWorkingShowTime;

    private String morningMissingCardTime;

    private String nightMissingCardTime;

    private String generatedDate;

    private String attendCycle;

    /**
     * Arguments follow the table's column order 0 to 11, which is the order
     * AttendGroupBeanDao.readEntity passes cursor values in; since most parameters are String,
     * reordering them would silently swap columns rather than fail to compile.
     */
    public AttendGroupBean(Long groupId, String groupName, String workingTime, String offWorkingTime, String lateTime, String leaveEarlyTime, String overWoringTime, String overWorkingShowTime, String morningMissingCardTime, String nightMissingCardTime, String generatedDate,String attendCycle) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.workingTime = workingTime;
        this.offWorkingTime = offWorkingTime;
        this.lateTime = lateTime;
        this.leaveEarlyTime = leaveEarlyTime;
        this.overWoringTime = overWoringTime;
        this.overWorkingShowTime = overWorkingShowTime;
        this.morningMissingCardTime = morningMissingCardTime;
        this.nightMissingCardTime = nightMissingCardTime;
        this.generatedDate = generatedDate;
        this.attendCycle = attendCycle;
    }

    /**
     * Leaves every field null, including groupId, so inserting such a bean lets SQLite assign the
     * key.
     */
    public AttendGroupBean() {
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public String getLateTime() {
        return lateTime;
    }

    public void setLateTime(String lateTime) {
        this.lateTime = lateTime;
    }

    public String getLeaveEarlyTime() {
        return leaveEarlyTime;
    }

    public void setLeaveEarlyTime(String leaveEarlyTime) {
        this.leaveEarlyTime = leaveEarlyTime;
    }

    public String getOverWoringTime() {
        return overWoringTime;
    }

    public void setOverWoringTime(String overWoringTime) {
        this.overWoringTime = overWoringTime;
    }

    public String getOverWorkingShowTime() {
        return overWorkingShowTime;
    }

    public void setOverWorkingShowTime(String overWorkingShowTime) {
        this.overWorkingShowTime = overWorkingShowTime;
    }

    public String getMorningMissingCardTime() {
        return morningMissingCardTime;
    }

    public void setMorningMissingCardTime(String morningMissingCardTime) {
        this.morningMissingCardTime = morningMissingCardTime;
    }

    public String getNightMissingCardTime() {
        return nightMissingCardTime;
    }

    public void setNightMissingCardTime(String nightMissingCardTime) {
        this.nightMissingCardTime = nightMissingCardTime;
    }

    public String getGeneratedDate() {
        return generatedDate;
    }

    public void setGeneratedDate(String generatedDate) {
        this.generatedDate = generatedDate;
    }

    public String getAttendCycle() {
        return attendCycle;
    }

    public void setAttendCycle(String attendCycle) {
        this.attendCycle = attendCycle;
    }

    @Override
    public String toString() {
        // Lists every persisted column but reads neither the member list nor the session, so
        // printing a bean never triggers a query.
        return "AttendGroupBean{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", workingTime='" + workingTime + '\'' +
                ", offWorkingTime='" + offWorkingTime + '\'' +
                ", lateTime='" + lateTime + '\'' +
                ", leaveEarlyTime='" + leaveEarlyTime + '\'' +
                ", overWoringTime='" + overWoringTime + '\'' +
                ", overWorkingShowTime='" + overWorkingShowTime + '\'' +
                ", morningMissingCardTime='" + morningMissingCardTime + '\'' +
                ", nightMissingCardTime='" + nightMissingCardTime + '\'' +
                ", generatedDate='" + generatedDate + '\'' +
                ", attendCycle='" + attendCycle + '\'' +
                '}';
    }

    /**
     * Cached member list; null means not yet loaded, and resetMemberBeanList sets it back to null
     * to force a fresh query on the next get.
     */
    private List<MemberBean> memberBeanList;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient AttendGroupBeanDao myDao;

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MemberBean> getMemberBeanList() {
        if (memberBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            // Without a session there is no DAO to query through, so an unattached bean cannot
            // load its members.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MemberBeanDao targetDao = daoSession.getMemberBeanDao();
            // Asks the member DAO for the list tied to this bean's groupId; the result is kept
            // until a reset, so later changes to the member table are not seen through this
            // getter.
            List<MemberBean> memberBeanListNew = targetDao._queryAttendGroupBean_MemberBeanList(groupId);
            // The query above runs outside the lock, so two threads may both query; the inner null
            // check keeps whichever result was stored first and drops the other.
            synchronized (this) {
                if (memberBeanList == null) {
                    memberBeanList = memberBeanListNew;
                }
            }
        }
        return memberBeanList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMemberBeanList() {
        memberBeanList = null;
    }

    /** Convenient call for {@link AttendGroupBeanDao#delete(Object)}. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AttendGroupBeanDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AttendGroupBeanDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Called when the DAO attaches the bean; passing null clears both fields, after which
        // delete, refresh, update and a not-yet-loaded getMemberBeanList all throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAttendGroupBeanDao() : null;
    }
}
