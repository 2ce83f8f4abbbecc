/*
 * Gives one session its own DAO instances over a shared database. For each entity it copies the
 * master's DaoConfig, sets the chosen identity scope on the copy, builds the DAO with this session
 * and registers it under its entity class. Because the configs are copies, two sessions from the
 * same DaoMaster keep separate identity caches, and the master's configs stay untouched. Callers
 * reach the DAOs through the getters. MemberBeanDao also keeps the session, so the members it
 * loads can resolve their group.
 */
package com.dorteto.aiguard.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity over one database. With IdentityScopeType.Session, loading the same
 * row twice through this session gives the same object.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies. Each holds the identity scope that its DAO uses to cache loaded
     * entities.
     */
    private final DaoConfig memberBeanDaoConfig;
    private final DaoConfig deviceConfigDaoConfig;
    private final DaoConfig passRecordBeanDaoConfig;
    private final DaoConfig attendanceRecordDaoConfig;
    private final DaoConfig attendGroupBeanDaoConfig;
    private final DaoConfig attendanceDayRecordDaoConfig;
    private final DaoConfig shouldArrivedDaysDaoConfig;

    private final MemberBeanDao memberBeanDao;
    private final DeviceConfigDao deviceConfigDao;
    private final PassRecordBeanDao passRecordBeanDao;
    private final AttendanceRecordDao attendanceRecordDao;
    private final AttendGroupBeanDao attendGroupBeanDao;
    private final AttendanceDayRecordDao attendanceDayRecordDao;
    private final ShouldArrivedDaysDao shouldArrivedDaysDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone comes before initIdentityScope, so the scope is set on this session's copy only.
        // If a DAO class is missing from daoConfigMap, get returns null and this line throws
        // NullPointerException.
        memberBeanDaoConfig = daoConfigMap.get(MemberBeanDao.class).clone();
        memberBeanDaoConfig.initIdentityScope(type);

        deviceConfigDaoConfig = daoConfigMap.get(DeviceConfigDao.class).clone();
        deviceConfigDaoConfig.initIdentityScope(type);

        passRecordBeanDaoConfig = daoConfigMap.get(PassRecordBeanDao.class).clone();
        passRecordBeanDaoConfig.initIdentityScope(type);

        attendanceRecordDaoConfig = daoConfigMap.get(AttendanceRecordDao.class).clone();
        attendanceRecordDaoConfig.initIdentityScope(type);

        attendGroupBeanDaoConfig = daoConfigMap.get(AttendGroupBeanDao.class).clone();
        attendGroupBeanDaoConfig.initIdentityScope(type);

        attendanceDayRecordDaoConfig = daoConfigMap.get(AttendanceDayRecordDao.class).clone();
        attendanceDayRecordDaoConfig.initIdentityScope(type);

        shouldArrivedDaysDaoConfig = daoConfigMap.get(ShouldArrivedDaysDao.class).clone();
        shouldArrivedDaysDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs exist, and they receive this session, which lets
        // them attach it to the entities they load.
        memberBeanDao = new MemberBeanDao(memberBeanDaoConfig, this);
        deviceConfigDao = new DeviceConfigDao(deviceConfigDaoConfig, this);
        passRecordBeanDao = new PassRecordBeanDao(passRecordBeanDaoConfig, this);
        attendanceRecordDao = new AttendanceRecordDao(attendanceRecordDaoConfig, this);
        attendGroupBeanDao = new AttendGroupBeanDao(attendGroupBeanDaoConfig, this);
        attendanceDayRecordDao = new AttendanceDayRecordDao(attendanceDayRecordDaoConfig, this);
        shouldArrivedDaysDao = new ShouldArrivedDaysDao(shouldArrivedDaysDaoConfig, this);

        // Keys are entity classes, so the session's generic insert, load and delete calls find the
        // DAO by the entity's class.
        registerDao(MemberBean.class, memberBeanDao);
        registerDao(DeviceConfig.class, deviceConfigDao);
        registerDao(PassRecordBean.class, passRecordBeanDao);
        registerDao(AttendanceRecord.class, attendanceRecordDao);
        registerDao(AttendGroupBean.class, attendGroupBeanDao);
        registerDao(AttendanceDayRecord.class, attendanceDayRecordDao);
        registerDao(ShouldArrivedDays.class, shouldArrivedDaysDao);
    }

    public MemberBeanDao getMemberBeanDao() {
        return memberBeanDao;
    }

    public DeviceConfigDao getDeviceConfigDao() {
        return deviceConfigDao;
    }

    public PassRecordBeanDao getPassRecordBeanDao() {
        return passRecordBeanDao;
    }

    public AttendanceRecordDao getAttendanceRecordDao() {
        return attendanceRecordDao;
    }

    public AttendGroupBeanDao getAttendGroupBeanDao() {
        return attendGroupBeanDao;
    }

    public AttendanceDayRecordDao getAttendanceDayRecordDao() {
        return attendanceDayRecordDao;
    }

    public ShouldArrivedDaysDao getShouldArrivedDaysDao() {
        return shouldArrivedDaysDao;
    }

}
