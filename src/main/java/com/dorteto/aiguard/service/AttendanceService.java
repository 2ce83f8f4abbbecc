/*
 * Keeps per-group daily attendance records in the database up to date. On creation it fills in
 * results for past days that have not been processed yet, and it marks today's members who have no
 * record as missing once the morning missing-card time has passed; if that time is still ahead, it
 * schedules an alarm for it. It also registers a receiver for two alarm actions and arms a
 * repeating alarm at the next midnight. The midnight alarm reruns both passes, and the
 * missing-card alarm reruns only the today check. All database work is submitted to the default
 * thread pool through AwThreadUtil, so onCreate and onReceive return before it finishes. Dates and
 * hour-minute strings are ordered with String.compareTo, so every comparison follows the string
 * order of the DateUtils formats.
 */
package com.dorteto.aiguard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceExceptionType;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceDayRecord;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class AttendanceService extends Service {
    private static final String TAG = "AttendanceService";

    /**
     * Action of the daily midnight alarm; the receiver answers it by running the past-day pass and
     * then the today missing-card pass.
     */
    private static final String ALARM_ACTION = "com.dorteto.aiguard.action.UPDATE_ATTENDANCE_RECORD";

    /**
     * Action of the per-group missing-card alarm; the receiver answers it with only the today
     * missing-card pass, and that pass schedules no new alarm.
     */
    private static final String ALARM_MISSING_ACTION = "com.dorteto.aiguard.action.UPDATE_MISSING_ATTENDANCE_RECORD";

    /**
     * Written only by the background task in countAttendance; the other methods run their own
     * group query instead of reading this list.
     */
    private List<AttendGroupBean> mGroupBeanList;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. This fits in an int, so the product does not
     * overflow before it is widened to long. It is the repeat interval of the midnight alarm.
     */
    private static final long ALARM_TRIGGER_TIME = 24 * 60 * 60 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AwLogUtil.d(TAG, "onCreate");
        // Submitted before the receiver exists. An alarm cannot reach this receiver before
        // registerReceiver below, so the first pass always comes from here.
        countAttendance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALARM_ACTION);
        filter.addAction(ALARM_MISSING_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(alarmReceiver, filter);
        //首次查找所有计算所有具备计算缺卡的打卡分组
        countMissingMember(true);
        // Arms the midnight alarm on every creation. Because it reuses the same request code and
        // intent, it replaces the earlier alarm and does not add a second one.
        setAlarm();
    }

    /**
     * 处理缺卡人员
     *
     * @param addAlarm 是否需要添加缺卡计算的闹钟
     */
    private void countMissingMember(boolean addAlarm) {
        // Runs on the thread pool, off the main thread. addAlarm is true from onCreate and from the
        // midnight alarm, which sets the new day's alarms; the missing-card alarm's own pass gives
        // false, so it never schedules another alarm.
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            // Each group is handled on its own; a failure to match a day for one group does not
            // stop the loop over the others.
            List<AttendGroupBean> beanList = DbManager.getInstance().queryAllAttendGroup();
            if (beanList.size() > 0) {
                for (AttendGroupBean bean : beanList) {
                    String generateDate = bean.getGeneratedDate();
                    AwLogUtil.d(TAG, "countMissingMember group generated date = " + generateDate);
                    // A group whose generated date is after today is skipped entirely, so no
                    // records or alarms are made for it yet.
                    if (DateUtils.getTodayDate().compareTo(generateDate) < 0) {
                        AwLogUtil.d(TAG, "quit count missing group = " + bean);
                    } else {
                        String morningMissingTime = bean.getMorningMissingCardTime();
                        String currentHourMin = DateUtils.getCurrHourMin();
                        AwLogUtil.d(TAG, "currentHourMin = " + currentHourMin + " morningMissingTime = " + morningMissingTime);
                        // The check is strictly later. With current "09:31" and missing time
                        // "09:30" the group is counted now. With current "09:30" (equal) or
                        // "09:00", the group gets an alarm only when addAlarm is true.
                        if (currentHourMin.compareTo(morningMissingTime) > 0) {
                            //首次设定上午统计缺卡人员
                            countMissing(bean);
                        } else if (addAlarm) {
                            //添加闹钟
                            setMissingCountAlarm(bean.getGroupId(), DateUtils.getPeriodTime(currentHourMin, morningMissingTime));
                        }
                    }
                }
            }
        });
    }

    /**
     * 配置缺卡人员计算的闹钟
     */
    private void setMissingCountAlarm(Long groupId, long triggerTime) {
        // Adds 60,000 ms (one minute) to the computed period, which is treated as milliseconds. An
        // alarm that fires in the missing-card minute itself would give an hour-minute string
        // equal to the missing time, and the strict check in countMissingMember would fail. The
        // extra minute makes the rerun land after that minute.
        long delay = 1000 * 60 + triggerTime;
        AwLogUtil.d(TAG, "setMissingCountAlarm");
        Intent intent = new Intent();
        intent.setAction(ALARM_MISSING_ACTION);
        // The group id is the request code, so each group keeps its own missing-card alarm and a
        // later group's call does not replace it. Each run re-checks all groups.
        PendingIntent sender = PendingIntent.getBroadcast(this, groupId.intValue(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 安卓6.0需要这种方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delay, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, sender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, sender);
        }
    }

    /**
     * 统计缺卡人员
     *
     * @param bean 打卡分组
     */
    private void countMissing(AttendGroupBean bean) {
        Long groupId = bean.getGroupId();
        String todayDate = DateUtils.getTodayDate();
        // The group's attend cycle is stored as a JSON array of WeekDayBean; if today's weekday
        // has no entry in it, isNeedCount stays true and members are counted.
        List<WeekDayBean> weekDayBeans = JSON.parseArray(bean.getAttendCycle(), WeekDayBean.class);
        AwLogUtil.d(TAG, "countMissing todayDate = " + todayDate + " groupId = " + groupId);
        String dayOfWeek = DateUtils.getToDayOfWeek(todayDate);
        boolean isNeedCount = true;
        AwLogUtil.d(TAG, "countMissing: dayOfWeek = " + dayOfWeek);
        boolean hasHalfDayRule = false;
        String halfDayOffWorkingTime = "";
        AwLogUtil.d(TAG, "countMissing: weekDayBeans size = " + weekDayBeans.size());
        // Only the entry whose name matches today's weekday is examined; the break after it stops
        // the loop. Today is skipped when that day is not selected, or when it is Saturday with
        // big-small weeks and DateUtils.isOddWeek returns true for today against the group's
        // generated date. A Saturday without big-small weeks that has an off-working time is
        // flagged as a half day.
        for (WeekDayBean weekDayBean : weekDayBeans) {
            AwLogUtil.d(TAG, "countMissing: weekDayBean.getTodayName() = " + weekDayBean.getTodayName());
            if (dayOfWeek.equals(weekDayBean.getTodayName())) {
                if (!weekDayBean.isSelected()) {
                    AwLogUtil.d(TAG, "countMissing weekDayBean.getTodayName() = " + weekDayBean.getTodayName() + " dayOfWeek = " + dayOfWeek);
                    isNeedCount = false;
                    break;
                }
                //当天时星期六并且选择星期六上班
                if (getString(R.string.saturday).equals(weekDayBean.getTodayName()) && weekDayBean.isSelected()) {
                    if (weekDayBean.isBigSmallWeek()) {
                        //大小周
                        boolean oddWeek = DateUtils.isOddWeek(todayDate, bean.getGeneratedDate());
                        if (oddWeek) {
                            isNeedCount = false;
                            break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(weekDayBean.getOffWorkingTime())) {
                            hasHalfDayRule = true;
                            halfDayOffWorkingTime = weekDayBean.getOffWorkingTime();
                            AwLogUtil.d(TAG, "countMissing: hasHalfDayRule halfDayOffWorkingTime = " + halfDayOffWorkingTime);
                        }
                    }
                }
                break;
            }
        }
        AwLogUtil.d(TAG, "countMissing: isNeedCount = " + isNeedCount + " hasHalfDayRule = " + hasHalfDayRule + " halfDayOffWorkingTime = " + halfDayOffWorkingTime);
        if (!isNeedCount) {
            return;
        }
        //未打卡的人员
        List<MemberBean> noRecordMembers = bean.getMemberBeanList();
        for (MemberBean memberBean : noRecordMembers) {
            // Members whose attendance starts after today are not counted yet.
            if (todayDate.compareTo(memberBean.getAttendanceEffectiveAtDate()) < 0) {
                continue;
            }
            Long pId = memberBean.getId();
            // Any record for today, from a punch or from an earlier run of this method, leaves the
            // member untouched. Repeated runs on the same day therefore insert no duplicates.
            AttendanceRecord attendanceRecord = DbManager.getInstance().queryAttendanceRecord(pId, todayDate);
            if (attendanceRecord != null) {
                //有上午打卡记录不处理
            } else {
                AwLogUtil.d(TAG, "memberBean = " + memberBean);
                attendanceRecord = new AttendanceRecord();
                attendanceRecord.setPersonId(pId);
                attendanceRecord.setPersonName(memberBean.getName());
                attendanceRecord.setPersonHeadPath(memberBean.getHeadPath());
                attendanceRecord.setJobNumber(memberBean.getJobNumber());
                attendanceRecord.setAttendanceDate(todayDate);
                attendanceRecord.setIsMissing(true);
                // Marked MISSING_NO_ATTENDANCE for now; subDayAttendance later turns it into
                // MISSING_ALL_DAY if the day ends with no off-duty time.
                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_NO_ATTENDANCE.state);
                // Always true here, because this code is reached only when isNeedCount is true.
                attendanceRecord.setUsedAsAttendance(true);
                attendanceRecord.setHasHalfDayRule(hasHalfDayRule);
                attendanceRecord.setGroupId(groupId);
                DbManager.getInstance().insertAttendanceRecord(attendanceRecord);
            }
        }
    }

    @Override
    public void onDestroy() {
        AwLogUtil.d(TAG, "onDestroy");
        // Setting the field to null after unregistering makes a second onDestroy skip the
        // unregister call.
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes true so that the new day's missing-card alarms are scheduled after midnight;
            // the missing-card action passes false below.
            if (ALARM_ACTION.equals(intent.getAction())) {
                AwLogUtil.d(TAG, "alarmReceiver update attendance record");
                countAttendance();
                countMissingMember(true);
            } else if (ALARM_MISSING_ACTION.equals(intent.getAction())) {
                AwLogUtil.d(TAG, "alarmReceiver count today missing member");
                countMissingMember(false);
            }
        }
    };

    /**
     * 统计考勤
     */
    private void countAttendance() {
        // For each group, processes every day from yesterday back to the day after the last
        // processed day, or back to the group's generated date if none exists. Both ends are
        // included, and today is never processed here.
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            String yesterdayDate = DateUtils.getYesterdayDate();
            AwLogUtil.d(TAG, "yesterdayDate = " + yesterdayDate);
            // A group list that is empty only logs an error; nothing is scheduled or recorded.
            mGroupBeanList = DbManager.getInstance().queryAllAttendGroup();
            if (mGroupBeanList.size() > 0) {
                AttendanceDayRecord attendanceDayRecord;
                for (AttendGroupBean bean : mGroupBeanList) {
                    // The day record returned here is taken as the last day already processed for
                    // this group, and the next range resumes after it.
                    attendanceDayRecord = DbManager.getInstance().queryLastById(bean.getGroupId());
                    AwLogUtil.d(TAG, "attendanceDayRecord = " + attendanceDayRecord);
                    if (attendanceDayRecord != null) {
                        String lastAttendanceDate = attendanceDayRecord.getDate();
                        AwLogUtil.d(TAG, "lastAttendanceDate = " + lastAttendanceDate);
                        // Runs only when yesterday is later than the last processed day; otherwise
                        // the group is up to date. The range starts the day after the last
                        // processed day.
                        if (yesterdayDate.compareTo(lastAttendanceDate) > 0) {
                            AwLogUtil.d(TAG, "yesterdayDate ");
                            List<WeekDayBean> beans = JSON.parseArray(bean.getAttendCycle(), WeekDayBean.class);
                            // Arguments are passed as yesterday first and the earlier date second,
                            // because subDayAttendance walks backward from its start date.
                            subDayAttendance(yesterdayDate, DateUtils.getDays(lastAttendanceDate, yesterdayDate).get(1), bean.getGroupId(), beans, bean.getGeneratedDate());
                        } else {
                            AwLogUtil.d(TAG, "do nothing ");
                        }
                    } else {
                        String generateDate = bean.getGeneratedDate();
                        AwLogUtil.d(TAG, "group generated date = " + generateDate);
                        // With no day record yet, processing starts at the generated date itself.
                        // A group generated today or later waits until a following day.
                        if (yesterdayDate.compareTo(generateDate) >= 0) {
                            List<WeekDayBean> beans = JSON.parseArray(bean.getAttendCycle(), WeekDayBean.class);
                            subDayAttendance(yesterdayDate, generateDate, bean.getGroupId(), beans, bean.getGeneratedDate());
                        }
                    }
                }
            } else {
                AwLogUtil.e(TAG, "No attendance group");
            }
        });
    }

    /**
     * 统计每日的考勤记录，从开始日期逐日向前计算到结束日期
     *
     * @param startDate           开始计算时间
     * @param endDate             结束计算时间
     * @param groupId             分组ID
     * @param weekDayBeans        考勤周期
     * @param groupGenerateDate 打卡分组生效日期
     * @return 总是返回false
     */
    private boolean subDayAttendance(String startDate, String endDate, Long groupId, List<WeekDayBean> weekDayBeans, String groupGenerateDate) {
        AwLogUtil.d(TAG, "subDayAttendance startDate = " + startDate + " endDate = " + endDate + " groupId = " + groupId);
        // Each call handles the single day startDate and then recurses with the previous day; the
        // walk stops once startDate is earlier than endDate. A range of N days therefore nests N
        // calls, plus one final call that does nothing.
        if (startDate.compareTo(endDate) >= 0) {
            //计算考勤
            //考勤当天时间Date 周几的String
            String dayOfWeek = DateUtils.getToDayOfWeek(startDate);
            boolean isNeedCount = true;
            AwLogUtil.d(TAG, "subDayAttendance: dayOfWeek = " + dayOfWeek);
            boolean hasHalfDayRule = false;
            // Uses the same weekday rules as countMissing, but with startDate instead of today.
            // The half-day flag is kept without the off-working time.
            for (WeekDayBean weekDayBean : weekDayBeans) {
                AwLogUtil.d(TAG, "subDayAttendance: weekDayBean.getTodayName() = " + weekDayBean.getTodayName());
                if (dayOfWeek.equals(weekDayBean.getTodayName())) {
                    if (!weekDayBean.isSelected()) {
                        AwLogUtil.d(TAG, "subDayAttendance weekDayBean.getTodayName() = " + weekDayBean.getTodayName() + " dayOfWeek = " + dayOfWeek);
                        isNeedCount = false;
                        break;
                    }
                    //当前时间时星期六并且选择星期六上班
                    if (getString(R.string.saturday).equals(weekDayBean.getTodayName()) && weekDayBean.isSelected()) {
                        if (weekDayBean.isBigSmallWeek()) {
                            //大小周
                            AwLogUtil.d(TAG, "subDayAttendance: isOddWeek startDate = " + startDate
                                    + " groupGenerateDate = " + groupGenerateDate);
                            boolean isOddWeek = DateUtils.isOddWeek(startDate, groupGenerateDate);
                            if (isOddWeek) {
                                isNeedCount = false;
                                break;
                            }
                        } else {
                            if (!TextUtils.isEmpty(weekDayBean.getOffWorkingTime())) {
                                hasHalfDayRule = true;
                            }
                        }
                    }
                    break;
                }
            }
            AwLogUtil.d(TAG, "subDayAttendance: isNeedCount = " + isNeedCount + " hasHalfDayRule = " + hasHalfDayRule);
            // missingCount tallies members lacking an off-duty punch or any record.
            // allAttendanceCount tallies members whose effective date is on or before this day.
            int missingCount = 0;
            int allAttendanceCount = 0;
            // Members come from queryAttendPersons, not from the group bean as in countMissing.
            List<MemberBean> memberBeanList = DbManager.getInstance().queryAttendPersons(groupId);
            AttendanceRecord attendanceRecord = null;
            for (MemberBean memberBean : memberBeanList) {
                AwLogUtil.d(TAG, "subDayAttendance: memberBean = " + memberBean + " startDate = " + startDate);
                // A member whose effective date is after this day is left out of both counts and
                // gets no record.
                if (startDate.compareTo(memberBean.getAttendanceEffectiveAtDate()) < 0) {
                    //表示未参加考勤
                    continue;
                }
                allAttendanceCount++;
                Long pId = memberBean.getId();
                attendanceRecord = DbManager.getInstance().queryAttendanceRecord(pId, startDate);
                if (attendanceRecord != null) {
                    // A record that has an off-duty time is left unchanged and is not counted as
                    // missing.
                    if (TextUtils.isEmpty(attendanceRecord.getOffDutyTime())) {
                        missingCount++;
                        //无下班打卡记录
                        AwLogUtil.d(TAG, "attendanceRecord.getIsMissing() = " + attendanceRecord.getIsMissing()
                                + " attendanceRecord.getExceptionType() = " + attendanceRecord.getExceptionType());
                        // Transitions: MISSING_MORNING or MISSING_NO_ATTENDANCE becomes
                        // MISSING_ALL_DAY, MISSING_ALL_DAY stays as it is, and any other missing
                        // type becomes MISSING_AFTERNOON. A record not yet flagged missing,
                        // meaning it has a morning punch but no evening punch, also becomes
                        // MISSING_AFTERNOON.
                        if (attendanceRecord.getIsMissing()) {
                            if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_MORNING.state
                                    || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state) {
                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_ALL_DAY.state);
                            } else if (attendanceRecord.getExceptionType() != AttendanceExceptionType.MISSING_ALL_DAY.state) {
                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_AFTERNOON.state);
                            }
                        } else {
                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_AFTERNOON.state);
                        }
                        attendanceRecord.setIsMissing(true);
                        DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                    }
                } else {
                    // No record at all gives an all-day missing record. Unlike countMissing, it is
                    // inserted even on a non-working day, with usedAsAttendance set to false, so
                    // that day still gets a row.
                    missingCount++;
                    attendanceRecord = new AttendanceRecord();
                    attendanceRecord.setPersonId(pId);
                    attendanceRecord.setPersonName(memberBean.getName());
                    attendanceRecord.setPersonHeadPath(memberBean.getHeadPath());
                    attendanceRecord.setJobNumber(memberBean.getJobNumber());
                    attendanceRecord.setAttendanceDate(startDate);
                    attendanceRecord.setIsMissing(true);
                    attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_ALL_DAY.state);
                    attendanceRecord.setUsedAsAttendance(isNeedCount);
                    attendanceRecord.setHasHalfDayRule(hasHalfDayRule);
                    attendanceRecord.setGroupId(groupId);
                    DbManager.getInstance().insertAttendanceRecord(attendanceRecord);
                }
            }
            // One day record per group and date stores the totals. countAttendance uses the latest
            // of these rows as its resume point, so inserting it marks the day as done.
            AttendanceDayRecord attendanceDayRecord = new AttendanceDayRecord();
            attendanceDayRecord.setDate(startDate);
            attendanceDayRecord.setCheckedAttendance(true);
            attendanceDayRecord.setGroupId(groupId);
            attendanceDayRecord.setCheckedAttendance(true);
            attendanceDayRecord.setAllAttendanceCount(allAttendanceCount);
            attendanceDayRecord.setMissingCount(missingCount);
            attendanceDayRecord.setUsedAsAttendance(isNeedCount);
            // Inserted before recursing, so if the date parse fails on a later step, the days
            // already handled stay recorded. The next run then resumes from the last one.
            DbManager.getInstance().insertAttendanceDayRecord(attendanceDayRecord);
            try {
                // DateUtils.subDay yields the previous day; a ParseException from it ends the walk
                // here and the method returns false.
                return subDayAttendance(DateUtils.subDay(startDate), endDate, groupId, weekDayBeans, groupGenerateDate);
            } catch (ParseException e) {
                e.printStackTrace();
                AwLogUtil.e(TAG, "subDayAttendance e = " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 配置定时器
     */
    private void setAlarm() {
        AwLogUtil.d(TAG, "setAlarm");
        Intent intent = new Intent();
        intent.setAction(ALARM_ACTION);
        // Request code 0 with ALARM_ACTION identifies this alarm; a PendingIntent equal to this
        // one makes AlarmManager replace the earlier alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day. For
        // example, a call at 15:20 targets the coming midnight, not midnight already past today.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires first at that midnight and then every ALARM_TRIGGER_TIME ms after it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ALARM_TRIGGER_TIME, sender);
    }
}
