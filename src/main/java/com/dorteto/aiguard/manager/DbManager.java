/*
 * Wraps the application's generated DAOs behind one lazily created shared instance. The DAOs cover
 * members, device configs, pass records, attendance records, attendance groups, daily attendance
 * snapshots and cached should-arrive day counts. Most methods build a single query and return its
 * list, its unique row or its count, while a few run raw SQL grouped by person so the number of
 * cursor rows is a count of distinct people. queryShouldArriveDays chains several of these
 * lookups: cached monthly value, then the member, the group and the group's weekly cycle. Dates
 * and times are compared as strings, so ranges and ordering rely on the stored format sorting
 * lexically.
 */
package com.dorteto.aiguard.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.bean.AttendanceExceptionType;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendGroupBeanDao;
import com.dorteto.aiguard.db.AttendanceDayRecord;
import com.dorteto.aiguard.db.AttendanceDayRecordDao;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.AttendanceRecordDao;
import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.db.DeviceConfigDao;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.MemberBeanDao;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.db.PassRecordBeanDao;
import com.dorteto.aiguard.db.ShouldArrivedDays;
import com.dorteto.aiguard.db.ShouldArrivedDaysDao;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.basics.log.AwLogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbManager {

    /**
     * Volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference before the constructor and field initialisers have
     * finished.
     */
    private static volatile DbManager instance = null;

    private DbManager() {
    }

    /**
     * The second null check inside the lock matters. Two threads that both saw null outside the
     * lock would otherwise each build an instance, and each instance fetches its own set of DAOs.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    /**
     * The DAO fields are filled in while the single instance is constructed, so
     * AiGuardApplication.getDaoSession() must already return a session before the first
     * getInstance call. Each DAO is fetched once and reused for the life of the instance.
     */
    private MemberBeanDao mMemberBeanDao
            = AiGuardApplication.getDaoSession().getMemberBeanDao();
    private final DeviceConfigDao mDeviceConfigDao = AiGuardApplication.getDaoSession().getDeviceConfigDao();
    private final PassRecordBeanDao mPassRecordBeanDao = AiGuardApplication.getDaoSession().getPassRecordBeanDao();
    private final AttendanceRecordDao mAttendanceRecordDao = AiGuardApplication.getDaoSession().getAttendanceRecordDao();
    private final AttendGroupBeanDao mAttendGroupBeanDao = AiGuardApplication.getDaoSession().getAttendGroupBeanDao();
    private final AttendanceDayRecordDao mAttendanceDayRecordDao = AiGuardApplication.getDaoSession().getAttendanceDayRecordDao();

    private final ShouldArrivedDaysDao mShouldArrivedDaysDao = AiGuardApplication.getDaoSession().getShouldArrivedDaysDao();


    /**
     * insertOrReplace overwrites any existing row with the same key instead of failing, and
     * returns the row id of the written entity.
     */
    public long insertMember(MemberBean memberBean) {
        return mMemberBeanDao.insertOrReplace(memberBean);
    }

    /**
     * The whole list is written inside one transaction, and rows whose keys already exist are
     * replaced.
     */
    public void insertMemberList(List<MemberBean> list) {
        mMemberBeanDao.insertOrReplaceInTx(list);
    }

    public void deleteMember(MemberBean memberBean) {
        mMemberBeanDao.delete(memberBean);
    }

    public void deleteAllMember() {
        mMemberBeanDao.deleteAll();
    }

    public void deleteMemberById(long id) {
        mMemberBeanDao.deleteByKey(id);
    }

    /**
     * Unlike updateMemberBean, this also inserts the member when no row with its key exists yet.
     */
    public void updateMember(MemberBean memberBean) {
        mMemberBeanDao.insertOrReplace(memberBean);
    }

    /**
     * Plain update only touches an existing row, located by the entity's key.
     */
    public void updateMemberBean(MemberBean memberBean) {
        mMemberBeanDao.update(memberBean);
    }

    public List<MemberBean> queryMemberAll() {
        return mMemberBeanDao.loadAll();
    }

    /**
     * unique() gives null when nothing matches and raises an exception when more than one row
     * matches.
     */
    public MemberBean queryMemberById(long personId) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.Id.eq(personId))
                .unique();
    }

    /**
     * Only members with CreateStatus 1 are returned, and the result comes back in ascending id
     * order.
     */
    public List<MemberBean> queryMemberByType(int type) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.Type.eq(type), MemberBeanDao.Properties.CreateStatus.eq(1))
                .orderAsc(MemberBeanDao.Properties.Id).list();
    }
    /**
     * Sorting by GroupId first and then Id keeps each group's type-1 members next to each other,
     * with ids ascending inside a group.
     */
    public List<MemberBean> queryGroupMember() {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.Type.eq(1), MemberBeanDao.Properties.CreateStatus.eq(1))
                .orderAsc(MemberBeanDao.Properties.GroupId).orderAsc(MemberBeanDao.Properties.Id).list();
    }
    public List<MemberBean> queryMemberByCreateStatus(int status) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.CreateStatus.eq(status)).list();
    }

    public List<MemberBean> queryUnDeletedMemberByCreateStatus(int status) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.CreateStatus.eq(status), MemberBeanDao.Properties.BeDeleted.eq(false)).list();
    }

    /**
     * EndTime must be strictly before time. Results come newest end first.
     */
    public List<MemberBean> queryVisitorBefore(long time) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.EndTime.lt(time),
                        MemberBeanDao.Properties.Type.eq(2),
                        MemberBeanDao.Properties.CreateStatus.eq(1))
                .orderDesc(MemberBeanDao.Properties.EndTime).list();
    }

    /**
     * Same filter as queryVisitorBefore plus BeDeleted false, and the result is returned in no
     * particular order.
     */
    public List<MemberBean> queryVisitorUnDeleted(long time) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.EndTime.lt(time),
                        MemberBeanDao.Properties.Type.eq(2),
                        MemberBeanDao.Properties.CreateStatus.eq(1), MemberBeanDao.Properties.BeDeleted.eq(false)).list();
    }

    /**
     * The comparison is strict, so a type-2 member whose EndTime equals time is returned by
     * neither this method nor queryVisitorBefore. Results are ordered by StartTime ascending.
     */
    public List<MemberBean> queryVisitorAfter(long time) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.EndTime.gt(time),
                        MemberBeanDao.Properties.Type.eq(2),
                        MemberBeanDao.Properties.CreateStatus.eq(1))
                .orderAsc(MemberBeanDao.Properties.StartTime).list();
    }

    /**
     * The keyword is wrapped in % so it matches anywhere inside Name or JobNumber. The whereOr
     * group is ANDed with Type 1, so only type-1 members are returned. A keyword that itself
     * contains % or _ acts as a LIKE wildcard, and an empty keyword matches every non-null name or
     * job number.
     */
    public List<MemberBean> queryMemberByKeyWord(String keyWord) {
        return mMemberBeanDao.queryBuilder()
                .whereOr(MemberBeanDao.Properties.Name.like("%" + keyWord + "%"),
                        MemberBeanDao.Properties.JobNumber.like("%" + keyWord + "%"))
                .where(MemberBeanDao.Properties.Type.eq(1))
                .orderAsc(MemberBeanDao.Properties.Id)
                .list();
    }

    /**
     * Reads a list and takes its first element instead of calling unique(), so duplicate job
     * numbers do not throw. When there are duplicates, which one comes first is not fixed by this
     * query.
     */
    public MemberBean queryMemberByJobNumber(String jobNumber) {
        List<MemberBean> persons = mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.JobNumber.eq(jobNumber)).list();
        if (persons != null && persons.size() > 0) {
            return persons.get(0);
        } else {
            return null;
        }
    }

    /**
     * between() is inclusive at both ends, so a CreateTime exactly equal to the day's end value
     * still counts. The log line records both bounds next to the current clock for comparison.
     * Results come newest first.
     */
    public List<MemberBean> queryMemberToday(int type) {
        long todayStartTime = DateUtils.getTodayStartTime();
        long todayEndTime = DateUtils.getTodayEndTime();
        AwLogUtil.d("DbManager", "queryMemberToday todayStartTime = " + todayStartTime +
                "  todayEndTime = " + todayEndTime + "  curTime = " + System.currentTimeMillis());
        return mMemberBeanDao.queryBuilder().where(MemberBeanDao.Properties.Type.eq(type),
                MemberBeanDao.Properties.CreateTime.between(todayStartTime, todayEndTime),
                MemberBeanDao.Properties.CreateStatus.eq(1)).orderDesc(MemberBeanDao.Properties.CreateTime).list();
    }

    /**
     * update locates the row by the config's key, so the key must already be set.
     */
    public void updateDeviceConfig(DeviceConfig config) {
        mDeviceConfigDao.update(config);
    }

    /**
     * Any exception from the lookup or the delete is only printed. For example, when several
     * configs share the ip, unique() throws and nothing is deleted.
     */
    public void deleteDeviceConfig(String ip) {
        try {
            DeviceConfig config = mDeviceConfigDao.queryBuilder().where(DeviceConfigDao.Properties.Ip.eq(ip)).unique();
            if (config != null) {
                mDeviceConfigDao.delete(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This lookup has no try block, so an exception from unique() on duplicate serial numbers
     * reaches the caller.
     */
    public void deleteDeviceBySN(String sn) {
        DeviceConfig config = mDeviceConfigDao.queryBuilder().where(DeviceConfigDao.Properties.SerialNum.eq(sn)).unique();
        if (config != null) {
            mDeviceConfigDao.delete(config);
        }
    }

    public void deleteDevice(DeviceConfig config) {
        mDeviceConfigDao.delete(config);
    }

    /**
     * Plain insert, so a config whose key already exists makes the call fail instead of replacing
     * the row.
     */
    public void insertDeviceConfig(DeviceConfig config) {
        mDeviceConfigDao.insert(config);
    }

    public List<DeviceConfig> queryDeviceList() {
        return mDeviceConfigDao.queryBuilder().list();
    }

    /**
     * Returns null both when no device has this serial number and when the lookup throws, for
     * example on duplicates.
     */
    public DeviceConfig queryDeviceBySN(String sn) {
        try {
            return mDeviceConfigDao.queryBuilder()
                    .where(DeviceConfigDao.Properties.SerialNum.eq(sn)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same behaviour as queryDeviceBySN, keyed on Ip.
     */
    public DeviceConfig queryDeviceByIP(String ip) {
        try {
            return mDeviceConfigDao.queryBuilder()
                    .where(DeviceConfigDao.Properties.Ip.eq(ip)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the row id that insert assigns to the new record.
     */
    public long insertPassRecord(PassRecordBean record) {
        return mPassRecordBeanDao.insert(record);
    }

    /**
     * Takes the first match rather than using unique() so repeated PassId values do not throw.
     * Returns null when the list is empty or the query fails.
     */
    public PassRecordBean queryPassRecord(int passId) {
        try {
            List<PassRecordBean> list = mPassRecordBeanDao.queryBuilder()
                    .where(PassRecordBeanDao.Properties.PassId.eq(passId))
                    .list();
            if (list.isEmpty()) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Narrows the PassId match to one device serial number, with the same first-match and null
     * rules.
     */
    public PassRecordBean queryPassRecordByIdAndSn(int passId, String sn) {
        try {
            List<PassRecordBean> list = mPassRecordBeanDao.queryBuilder()
                    .where(PassRecordBeanDao.Properties.PassId.eq(passId), PassRecordBeanDao.Properties.DeviceSn.eq(sn))
                    .list();
            if (list.isEmpty()) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * page counts from zero and size is the page length. For example, page 2 with size 20 gives
     * offset 40, that is rows 41 to 60 of this device's records, newest PassTime first. On an
     * exception the result is null, not an empty list.
     */
    public List<PassRecordBean> queryPassRecord(int page, int size, String sn) {
        try {
            return mPassRecordBeanDao.queryBuilder()
                    .where(PassRecordBeanDao.Properties.DeviceSn.eq(sn))
                    .orderDesc(PassRecordBeanDao.Properties.PassTime)
                    .offset(page * size)
                    .limit(size)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PassTime is compared as a string, and between() includes both beginTime and endTime.
     */
    public List<PassRecordBean> queryPassRecord(int page, int size, String beginTime, String endTime, String sn) {
        try {
            return mPassRecordBeanDao.queryBuilder()
                    .where(PassRecordBeanDao.Properties.DeviceSn.eq(sn),
                            PassRecordBeanDao.Properties.PassTime.between(beginTime, endTime))
                    .orderDesc(PassRecordBeanDao.Properties.PassTime)
                    .offset(page * size)
                    .limit(size)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The window here is half-open: beginTime is included and endTime is not. It returns at most
     * count rows, newest first, with no paging offset.
     */
    public List<PassRecordBean> queryPassRecord(int count, String beginTime, String endTime, String sn) {
        try {
            return mPassRecordBeanDao.queryBuilder()
                    .where(PassRecordBeanDao.Properties.DeviceSn.eq(sn),
                            PassRecordBeanDao.Properties.PassTime.lt(endTime),
                            PassRecordBeanDao.Properties.PassTime.ge(beginTime))
                    .orderDesc(PassRecordBeanDao.Properties.PassTime)
                    .limit(count)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Temp must be strictly greater than temp, and both time bounds are inclusive. The
     * count-limited overload below uses >= and a half-open window instead, so a record exactly at
     * the threshold appears only there.
     */
    public List<PassRecordBean> queryAbnormalPassRecord(int page, int size, float temp, String beginTime, String endTime, String sn) {
        try {
            return mPassRecordBeanDao.queryBuilder()
                    .where(PassRecordBeanDao.Properties.Temp.gt(temp),
                            PassRecordBeanDao.Properties.DeviceSn.eq(sn),
                            PassRecordBeanDao.Properties.PassTime.between(beginTime, endTime))
                    .orderDesc(PassRecordBeanDao.Properties.PassTime)
                    .offset(page * size)
                    .limit(size)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Keeps records at or above temp with beginTime <= PassTime < endTime, newest first, up to
     * count rows.
     */
    public List<PassRecordBean> queryAbnormalPassRecord(int count, float temp, String beginTime, String endTime, String sn) {
        try {
            return mPassRecordBeanDao.queryBuilder()
                    .where(PassRecordBeanDao.Properties.Temp.ge(temp),
                            PassRecordBeanDao.Properties.DeviceSn.eq(sn),
                            PassRecordBeanDao.Properties.PassTime.lt(endTime),
                            PassRecordBeanDao.Properties.PassTime.ge(beginTime))
                    .orderDesc(PassRecordBeanDao.Properties.PassTime)
                    .limit(count)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Removes pass records of every device, not just one serial number.
     */
    public void deletePassRecord() {
        mPassRecordBeanDao.deleteAll();
    }

    public void insertAttendanceRecord(AttendanceRecord attendanceRecord) {
        // Plain insert, so a record carrying an existing key fails instead of replacing the row.
        mAttendanceRecordDao.insert(attendanceRecord);
    }

    public void updateAttendanceRecord(AttendanceRecord attendanceRecord) {
        mAttendanceRecordDao.update(attendanceRecord);
    }

    /**
     * Returns all of this person's attendance rows, including those with UsedAsAttendance false.
     */
    public List<AttendanceRecord> queryAttendanceRecord(Long personId) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.PersonId.eq(personId)).list();
    }
    /**
     * AttendanceDate is compared as text, so "before" means lexically smaller than date.
     */
    public List<AttendanceRecord> queryAttendanceRecordBeforeDate(Long personId,String date) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.PersonId.eq(personId),
                        AttendanceRecordDao.Properties.AttendanceDate.lt(date)).list();
    }

    /**
     * Assumes at most one record per person per date, because unique() throws if several exist and
     * returns null if there are none.
     */
    public AttendanceRecord queryAttendanceRecord(Long personId, String date) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.PersonId.eq(personId),
                        AttendanceRecordDao.Properties.AttendanceDate.eq(date))
                .unique();
    }

    /**
     * type selects which flag column must be true: late, early, overtime or missing. Any other
     * type value returns every record for the date. All branches keep only UsedAsAttendance rows
     * and sort them by PersonId.
     */
    public List<AttendanceRecord> queryAttendanceRecord(String selectDate, int type) {
        if (type == AttendanceType.LATE.getType()) {
            return mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsLate.eq(true)
                            , AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else if( type == AttendanceType.EARLY.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsEarly.eq(true)
                            , AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else if( type == AttendanceType.OVERTIME.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsOvertime.eq(true)
                            , AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else if( type == AttendanceType.MISSING.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true)
                            , AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else{
            return mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true),     AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }

    }
    /**
     * Group-scoped form of the per-date query. The four flag branches filter only on group, date
     * and flag, while the fallback branch filters on UsedAsAttendance. No ordering is applied.
     */
    public List<AttendanceRecord> queryAttendanceRecord(Long groupId,String selectDate, int type) {
        if (type == AttendanceType.LATE.getType()) {
            return mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.GroupId.eq(groupId),
                            AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsLate.eq(true))
                    .list();
        }else if( type == AttendanceType.EARLY.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.GroupId.eq(groupId),
                            AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsEarly.eq(true))
                    .list();
        }else if( type == AttendanceType.OVERTIME.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.GroupId.eq(groupId),
                            AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsOvertime.eq(true))
                    .list();
        }else if( type == AttendanceType.MISSING.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.GroupId.eq(groupId),
                            AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true))
                    .list();
        }else{
            return mAttendanceRecordDao.queryBuilder()
                    .where(       AttendanceRecordDao.Properties.GroupId.eq(groupId),
                            AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .list();
        }

    }
    /**
     * Both range ends are inclusive. The EARLY and OVERTIME branches also drop records dated
     * todayDate; LATE, MISSING and the fallback keep them. Every branch keeps only
     * UsedAsAttendance rows, sorted by PersonId.
     */
    public List<AttendanceRecord> queryAttendanceRecord(String startDate, String endDate, String todayDate,int type) {
        if (type == AttendanceType.LATE.getType()) {
            return mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsLate.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else if( type == AttendanceType.EARLY.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.AttendanceDate.notEq(todayDate),
                            AttendanceRecordDao.Properties.IsEarly.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true) )
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else if( type == AttendanceType.OVERTIME.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.AttendanceDate.notEq(todayDate),
                            AttendanceRecordDao.Properties.IsOvertime.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true)
                            )
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else if( type == AttendanceType.MISSING.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }else{
            return mAttendanceRecordDao.queryBuilder()
                    .where(   AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderAsc(AttendanceRecordDao.Properties.PersonId).list();
        }

    }
    /**
     * Per-person form of the range query with the same todayDate exclusions for EARLY and
     * OVERTIME. The flag branches sort newest AttendanceDate first, while the fallback has no
     * ordering.
     */
    public List<AttendanceRecord> queryAttendanceRecord(Long id,String startDate, String endDate, String todayDate,int type) {
        if (type == AttendanceType.LATE.getType()) {
            return mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsLate.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderDesc(AttendanceRecordDao.Properties.AttendanceDate).list();
        }else if( type == AttendanceType.EARLY.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.AttendanceDate.notEq(todayDate),
                            AttendanceRecordDao.Properties.IsEarly.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true) )
                    .orderDesc(AttendanceRecordDao.Properties.AttendanceDate).list();
        }else if( type == AttendanceType.OVERTIME.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.AttendanceDate.notEq(todayDate),
                            AttendanceRecordDao.Properties.IsOvertime.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true)
                    )
                    .orderDesc(AttendanceRecordDao.Properties.AttendanceDate).list();
        }else if( type == AttendanceType.MISSING.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .orderDesc(AttendanceRecordDao.Properties.AttendanceDate).list();
        }else{
            return mAttendanceRecordDao.queryBuilder()
                    .where(   AttendanceRecordDao.Properties.PersonId.eq(id),AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .list();
        }

    }

    /**
     * Returns every UsedAsAttendance record of one person with AttendanceDate inside the inclusive
     * range.
     */
    public List<AttendanceRecord> queryAttendanceReport(Long personId, String startDate, String endDate) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.PersonId.eq(personId),
                        AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true)).list();
    }

    /**
     * Counts records instead of listing them, using the same flag choice as the per-date list
     * query. Any unmatched type counts all UsedAsAttendance records on the date.
     */
    public long queryAttendanceRecordCount(String selectDate, int type) {
        if (type == AttendanceType.LATE.getType()) {
            return mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsLate.eq(true), AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else if( type == AttendanceType.EARLY.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsEarly.eq(true),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else if( type == AttendanceType.OVERTIME.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsOvertime.eq(true),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else if( type == AttendanceType.MISSING.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else{
            return mAttendanceRecordDao.queryBuilder()
                    .where(  AttendanceRecordDao.Properties.AttendanceDate.eq(selectDate),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }

    }
    /**
     * Unlike the list queries, no branch here drops todayDate, so today's early or overtime
     * records are counted.
     */
    public long queryAttendanceRecordCount(Long id, String startDate, String endDate, int type) {
        if (type == AttendanceType.LATE.getType()) {
            return mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.PersonId.eq(id),AttendanceRecordDao.Properties.AttendanceDate.between(startDate,endDate),
                            AttendanceRecordDao.Properties.IsLate.eq(true),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else if( type == AttendanceType.EARLY.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),AttendanceRecordDao.Properties.AttendanceDate.between(startDate,endDate),
                            AttendanceRecordDao.Properties.IsEarly.eq(true),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else if( type == AttendanceType.OVERTIME.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.PersonId.eq(id),AttendanceRecordDao.Properties.AttendanceDate.between(startDate,endDate),
                            AttendanceRecordDao.Properties.IsOvertime.eq(true),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else if( type == AttendanceType.MISSING.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(AttendanceRecordDao.Properties.PersonId.eq(id),AttendanceRecordDao.Properties.AttendanceDate.between(startDate,endDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else{
            return mAttendanceRecordDao.queryBuilder()
                    .where(  AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }

    }
    /**
     * The SQL groups by PERSON_ID, so the cursor's row count is the number of distinct people with
     * at least one matching record, not the number of records. The arguments run endDate,
     * startDate to match the "<= ? AND >= ?" order. Booleans are stored as integers and compared
     * with "1". For a type outside the four flags no query runs and 0 is returned.
     */
    public int queryAttendanceNum(String startDate, String endDate, String todayDate,int type){
        int count = 0;
        Cursor cursor;
        if (type == AttendanceType.LATE.getType()) {
            cursor = mAttendanceRecordDao.getSession().getDatabase().rawQuery("SELECT * FROM ATTENDANCE_RECORD " +
                    "WHERE ATTENDANCE_DATE <= ? AND ATTENDANCE_DATE >= ? AND IS_LATE = ? AND USED_AS_ATTENDANCE = ? " +
                    "GROUP BY PERSON_ID", new String[]{endDate, startDate, "1" ,"1"});
            // getCount on the grouped cursor is the distinct-person count, and the cursor is
            // closed right after reading it.
            count = cursor.getCount();
            cursor.close();

        }else if( type == AttendanceType.EARLY.getType()){
            cursor = mAttendanceRecordDao.getSession().getDatabase().rawQuery("SELECT * FROM ATTENDANCE_RECORD " +
                    "WHERE ATTENDANCE_DATE <= ? AND ATTENDANCE_DATE >= ? AND ATTENDANCE_DATE <> ? AND IS_EARLY = ? AND USED_AS_ATTENDANCE = ? " +
                    "GROUP BY PERSON_ID", new String[]{endDate, startDate, todayDate , "1" ,"1"});
            count = cursor.getCount();
            cursor.close();

        }else if( type == AttendanceType.OVERTIME.getType()){
            cursor = mAttendanceRecordDao.getSession().getDatabase().rawQuery("SELECT * FROM ATTENDANCE_RECORD " +
                    "WHERE ATTENDANCE_DATE <= ? AND ATTENDANCE_DATE >= ? AND ATTENDANCE_DATE <> ? AND IS_OVERTIME = ? AND USED_AS_ATTENDANCE = ? " +
                    "GROUP BY PERSON_ID", new String[]{endDate, startDate, todayDate , "1" ,"1"});
            count = cursor.getCount();
            cursor.close();

        }else if( type == AttendanceType.MISSING.getType()){
            cursor = mAttendanceRecordDao.getSession().getDatabase().rawQuery("SELECT * FROM ATTENDANCE_RECORD " +
                    "WHERE ATTENDANCE_DATE <= ? AND ATTENDANCE_DATE >= ? AND IS_MISSING = ? AND USED_AS_ATTENDANCE = ? " +
                    "GROUP BY PERSON_ID", new String[]{endDate, startDate, "1" ,"1"});
            count = cursor.getCount();
            cursor.close();

        }
        return count;
    }
    /**
     * Counts distinct people who have at least one UsedAsAttendance record in the inclusive range,
     * whatever the flags.
     */
    public int queryAttendanceRecordCount(String startDate, String endDate) {
        Cursor cursor = mAttendanceRecordDao.getSession().getDatabase().rawQuery("SELECT * FROM ATTENDANCE_RECORD " +
                "WHERE ATTENDANCE_DATE <= ? AND ATTENDANCE_DATE >= ?" + " AND USED_AS_ATTENDANCE = ? GROUP BY PERSON_ID", new String[]{endDate, startDate, "1"});
        int count = cursor.getCount();
        cursor.close();

        return count;
    }
    /**
     * Runs the same grouped query as queryAttendanceRecordCount but turns each group into one
     * entity. Because of the grouping, each person appears once, and the query does not say which
     * of that person's rows supplies the column values.
     */
    public List<AttendanceRecord> queryAttendanceRecordList(String startDate, String endDate) {
        Cursor cursor = mAttendanceRecordDao.getSession().getDatabase().rawQuery("SELECT * FROM ATTENDANCE_RECORD " +
                "WHERE ATTENDANCE_DATE <= ? AND ATTENDANCE_DATE >= ?" + " AND USED_AS_ATTENDANCE = ? GROUP BY PERSON_ID", new String[]{endDate, startDate, "1"});
        List<AttendanceRecord> list = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position from SELECT *, so indexes 0 to 19 must follow
                    // the table's column order exactly. Integer columns become booleans by testing
                    // for non-zero.
                    AttendanceRecord record = new AttendanceRecord();
                    record.setId(cursor.getLong(0));
                    record.setPersonId(cursor.getLong(1));
                    record.setPersonName(cursor.getString(2));
                    record.setPersonHeadPath(cursor.getString(3));
                    record.setGroupId(cursor.getLong(4));
                    record.setAttendanceDate(cursor.getString(5));
                    record.setIsClockIn(cursor.getInt(6) != 0);
                    record.setOnDutyTime(cursor.getString(7));
                    record.setOffDutyTime(cursor.getString(8));
                    record.setLateTime(cursor.getString(9));
                    record.setEarlyTime(cursor.getString(10));
                    record.setIsLate(cursor.getInt(11) != 0);
                    record.setIsEarly(cursor.getInt(12) != 0);
                    record.setIsOvertime(cursor.getInt(13) != 0);
                    record.setIsMissing(cursor.getInt(14) != 0);
                    record.setExceptionType(cursor.getInt(15));
                    record.setOverTime(cursor.getString(16));
                    record.setUsedAsAttendance(cursor.getInt(17) != 0);
                    record.setHasHalfDayRule(cursor.getInt(18) != 0);
                    record.setJobNumber(cursor.getString(19));
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }
    /**
     * Per-person counts, with LATE and MISSING including today and EARLY excluding todayDate.
     * Types outside the four flags return 0.
     */
    public long queryAttendanceNum(Long id,String startDate, String endDate, String todayDate,int type) {
        if (type == AttendanceType.LATE.getType()) {
            return mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsLate.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true)).count();
        }else if( type == AttendanceType.EARLY.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.AttendanceDate.notEq(todayDate),
                            AttendanceRecordDao.Properties.IsEarly.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true) ).count();
        }else if( type == AttendanceType.OVERTIME.getType()){
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsOvertime.eq(true),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true)
                    )
                    .count();
        }else if( type == AttendanceType.MISSING.getType()){
            // The sum counts each missing record whose ExceptionType is the all-day value twice,
            // once in each query, and any other missing record once. For example, one all-day
            // missing record plus one other missing record gives 1 + 2 = 3.
            return  mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true),
                            AttendanceRecordDao.Properties.ExceptionType.eq(AttendanceExceptionType.MISSING_ALL_DAY.state),
                            AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count()
                    + mAttendanceRecordDao.queryBuilder()
                    .where(
                            AttendanceRecordDao.Properties.PersonId.eq(id),
                            AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                            AttendanceRecordDao.Properties.IsMissing.eq(true),
                        AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                    .count();
        }else{
            return 0;
        }

    }
    /**
     * Counts one person's UsedAsAttendance records in the inclusive range marked missing with the
     * all-day exception type.
     */
    public long queryUnAttendanceCount(Long personId, String startDate, String endDate) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.PersonId.eq(personId),
                        AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),
                        AttendanceRecordDao.Properties.IsMissing.eq(true),
                        AttendanceRecordDao.Properties.ExceptionType.eq(AttendanceExceptionType.MISSING_ALL_DAY.state),AttendanceRecordDao.Properties.UsedAsAttendance.eq(true)).count();
    }
    /**
     * Excludes both the all-day and no-attendance exception types. The remaining UsedAsAttendance
     * records in the range form the attended count.
     */
    public long queryAttendanceCount(Long personId, String startDate, String endDate) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.PersonId.eq(personId),
                        AttendanceRecordDao.Properties.AttendanceDate.between(startDate, endDate),AttendanceRecordDao.Properties.ExceptionType.notEq(AttendanceExceptionType.MISSING_ALL_DAY.state),AttendanceRecordDao.Properties.ExceptionType.notEq(AttendanceExceptionType.MISSING_NO_ATTENDANCE.state),
                        AttendanceRecordDao.Properties.UsedAsAttendance.eq(true)).count();
    }
    /**
     * Keeps records whose on-duty time is at or after startTime and whose off-duty time is at or
     * before endTime, both compared as text. Rows where either time is NULL fail the comparison
     * and are left out.
     */
    public List<AttendanceRecord> queryAttendanceRecord(String startTime, String endTime) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.OnDutyTime.ge(startTime), AttendanceRecordDao.Properties.OffDutyTime.le(endTime),
                        AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                .list();
    }

    /**
     * Returns every record for the date, including those not used as attendance.
     */
    public List<AttendanceRecord> queryAttendanceRecord(String today) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.AttendanceDate.eq(today))
                .list();
    }

    /**
     * Unlike queryAttendanceCount(String), this count does not filter on UsedAsAttendance.
     */
    public long queryUnAttendanceCount(String today) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.AttendanceDate.eq(today), AttendanceRecordDao.Properties.ExceptionType.eq(AttendanceExceptionType.MISSING_ALL_DAY.state))
                .count();
    }
    public long queryAttendanceCount(String today) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.AttendanceDate.eq(today)
                        , AttendanceRecordDao.Properties.ExceptionType.notEq(AttendanceExceptionType.MISSING_ALL_DAY.state)
                        , AttendanceRecordDao.Properties.ExceptionType.notEq(AttendanceExceptionType.MISSING_NO_ATTENDANCE.state)
                        ,        AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                .count();
    }

    /**
     * Counts every UsedAsAttendance record on the date whatever its exception type. The difference
     * from queryAttendanceCount(String) is the number with the two excluded exception types.
     */
    public long  queryAttendanceCountAll(String today) {
        return mAttendanceRecordDao.queryBuilder()
                .where(AttendanceRecordDao.Properties.AttendanceDate.eq(today)
                        ,        AttendanceRecordDao.Properties.UsedAsAttendance.eq(true))
                .count();
    }

    public List<AttendanceRecord> queryAttendanceRecordAll() {
        return mAttendanceRecordDao.loadAll();
    }

    public void deleteAttendanceRecordAll() {
        mAttendanceRecordDao.deleteAll();
    }

    public void insertAttendGroup(AttendGroupBean bean) {
        // Plain insert, so inserting a group whose key already exists fails instead of replacing
        // it.
        mAttendGroupBeanDao.insert(bean);
    }

    /**
     * Returns the groups ordered by GroupId ascending.
     */
    public List<AttendGroupBean> queryAllAttendGroup() {
        return mAttendGroupBeanDao.queryBuilder().orderAsc(AttendGroupBeanDao.Properties.GroupId).list();
    }

    /**
     * 删除指定考勤组
     */
    public void deleteAttendGroup(Long id) {
        // Only the group row is deleted here; members whose GroupId points at it are left as they
        // are.
        mAttendGroupBeanDao.deleteByKey(id);
    }

    /**
     * 根据人员获取考勤组
     */
    public AttendGroupBean queryAttendGroupByPerson(MemberBean memberBean) {
        // Delegates to the entity's own getter, so memberBean must be non-null.
        return memberBean.getAttendGroupBean();
    }
    /**
     * 根据id获取考勤组
     */
    public AttendGroupBean queryAttendGroupById(Long id) {
        // unique() returns null when no group has this GroupId and throws if several do.
        return mAttendGroupBeanDao.queryBuilder().where(AttendGroupBeanDao.Properties.GroupId.eq(id)).unique();

    }
    /**
     * Matches on GroupId alone, so it includes members of any type or create status.
     */
    public List<MemberBean> queryAttendPersons(Long id) {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.GroupId.eq(id))
                .list();

    }
    /**
     * Selection is read from each member's IsSelected flag across all groups, not from a group id.
     */
    public List<MemberBean> queryInGroupPersons() {
        return mMemberBeanDao.queryBuilder()
                .where(MemberBeanDao.Properties.IsSelected.eq(true))
                .list();
    }
    public void upDateAttendGroup(AttendGroupBean bean) {
        mAttendGroupBeanDao.update(bean);
    }
    /**
     * Plain insert; a record whose key already exists fails instead of replacing it.
     */
    public void insertAttendanceDayRecord(AttendanceDayRecord record) {
        mAttendanceDayRecordDao.insert(record);
    }

    /**
     * Sorting by Date descending with limit 1 makes unique() return the latest day record for the
     * group, or null when the group has none.
     */
    public AttendanceDayRecord queryLastById(Long groupId) {
            return mAttendanceDayRecordDao.queryBuilder()
                .where(AttendanceDayRecordDao.Properties.GroupId.eq(groupId))
                .limit(1)
                .orderDesc(AttendanceDayRecordDao.Properties.Date)
                .unique();

    }
    /**
     * Same latest-first lookup without a group filter, so it returns the newest day record of any
     * group, or null when the table is empty.
     */
    public AttendanceDayRecord queryAttendanceDayRecord() {

        // order 使用 orderDesc,保证取到的是最新的值
        return mAttendanceDayRecordDao.queryBuilder()
                .limit(1)
                .orderDesc(AttendanceDayRecordDao.Properties.Date)
                .unique();

    }

    /**
     * Counts the days from startDate to endDate whose weekday name is selected in the group's
     * attendance cycle. When isNeedLoadDb is true, the cached per-person monthly value is tried
     * first. The cache key is the first seven characters of startDate, so a range that crosses
     * months is looked up under its starting month. startDate must be at least seven characters
     * long, or substring throws.
     */
    public long queryShouldArriveDays(String startDate, String endDate,Long groupId,Long personId,boolean isIndividual,boolean isNeedLoadDb) {
        if (isNeedLoadDb) {
            ShouldArrivedDays shouldArrivedDays = DbManager.getInstance().queryShouldArrivedDays(personId, startDate.substring(0, 7));
            AwLogUtil.d("DbManager","useCache shouldArrivedDays = "+shouldArrivedDays);
            if (shouldArrivedDays != null) {
                return shouldArrivedDays.getShouldArrivedDays();
            }
        }
        long shouldDays = 0;
        // The member lookup goes through getInstance, which is this same shared instance.
        MemberBean person = DbManager.getInstance().queryMemberById(personId);
        AwLogUtil.d("DbManager","personId = "+personId+" id = "+ groupId+" startDate.substring(0, 7) = "+startDate.substring(0, 7));
        // The three fallbacks (no member, no group id, no group row) each try the cached monthly
        // value and otherwise return 0. They do this even when isNeedLoadDb is false.
        if (person == null) {
            ShouldArrivedDays shouldArrivedDays = DbManager.getInstance().queryShouldArrivedDays(personId, startDate.substring(0, 7));
            AwLogUtil.d("DbManager","shouldArrivedDays = "+shouldArrivedDays);
            if (shouldArrivedDays != null) {
                return shouldArrivedDays.getShouldArrivedDays();
            }
            return 0;
        }
        Long attendGroupId;
        // With isIndividual true, the caller's groupId wins over the group stored on the member.
        if (!isIndividual) {
            attendGroupId = person.getGroupId();
        } else {
            attendGroupId = groupId;
        }
        AwLogUtil.d("DbManager","group is = "+ attendGroupId);
        if (attendGroupId== null) {
            ShouldArrivedDays shouldArrivedDays = DbManager.getInstance().queryShouldArrivedDays(personId, startDate.substring(0, 7));
            AwLogUtil.d("DbManager","shouldArrivedDays = "+shouldArrivedDays);
            if (shouldArrivedDays != null) {
                return shouldArrivedDays.getShouldArrivedDays();
            }
            return 0;
        }
        AttendGroupBean attendGroupBean = queryAttendGroupById(attendGroupId);
        AwLogUtil.d("DbManager","attendGroupBean = "+attendGroupBean);
        if (attendGroupBean == null) {
            ShouldArrivedDays shouldArrivedDays = DbManager.getInstance().queryShouldArrivedDays(personId, startDate.substring(0, 7));
            AwLogUtil.d("DbManager","shouldArrivedDays = "+shouldArrivedDays);
            if (shouldArrivedDays != null) {
                return shouldArrivedDays.getShouldArrivedDays();
            }
            return 0;
        }
        // The cycle is a JSON array stored on the group and parsed into WeekDayBean entries. The
        // check below reads index 5, so the array needs at least six entries.
        List<WeekDayBean> weekDayList = JSON.parseArray(attendGroupBean.getAttendCycle(), WeekDayBean.class);
        boolean isNeedDecrease = false;
        Set<String> days = new HashSet<>();
        // The condition reduces to three checks on the sixth entry: it is selected, its
        // off-working time is empty, and its big/small-week flag is set. Only then is the count
        // reduced further down.
        if((!weekDayList.get(5).isSelected() || TextUtils.isEmpty(weekDayList.get(5).getOffWorkingTime()))&&weekDayList.get(5).isSelected()&&weekDayList.get(5).isBigSmallWeek()){
            isNeedDecrease = true;
        }
        // Selected entries add their day name to a set, so two entries with the same name count
        // once.
        for (WeekDayBean weekDayBean : weekDayList) {
            if (weekDayBean.isSelected()) {
                days.add(weekDayBean.getTodayName());
            }
        }
        // Each date in the range is turned into a weekday name by DateUtils.dateToWeek. A day
        // counts only when that name equals a getTodayName value exactly, so the two must use the
        // same wording.
        List<String> dateList = DateUtils.getDays(startDate, endDate);
        List<String> weekDays = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            String weekDay = DateUtils.dateToWeek(dateList.get(i));
            weekDays.add(weekDay);
        }
        // Worked example: a cycle selecting five day names over fourteen consecutive dates matches
        // each name twice, giving 10.
        for (int i = 0; i < weekDays.size(); i++) {
            if (days.contains(weekDays.get(i))) {
                shouldDays++;
            }
        }
        AwLogUtil.d("DbManager","count = "+shouldDays);
        // The reduction is a fixed 2 no matter how long the range is, so the 10 from the example
        // above becomes 8.
        if (isNeedDecrease) {
            shouldDays = shouldDays-2;
        }

        return shouldDays;
    }

    public void insertShouldArrivedDays(ShouldArrivedDays shouldArrivedDays){
        // Plain insert; to change an existing person-and-month row use updateShouldArrivedDays
        // instead.
        mShouldArrivedDaysDao.insert(shouldArrivedDays);
    }

    public void updateShouldArrivedDays(ShouldArrivedDays shouldArrivedDays){
        // update finds the row by its key, so the entity should come from queryShouldArrivedDays
        // or carry a set key.
        mShouldArrivedDaysDao.update(shouldArrivedDays);
    }

    /**
     * month must use the same seven-character prefix form that queryShouldArriveDays passes.
     * unique() throws if one person has two rows for the same month.
     */
    public ShouldArrivedDays queryShouldArrivedDays(Long id,String month){
        return mShouldArrivedDaysDao.queryBuilder()
                .where(ShouldArrivedDaysDao.Properties.PersonId.eq(id),ShouldArrivedDaysDao.Properties.Month.eq(month)).unique();
    }



}
