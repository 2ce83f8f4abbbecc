/*
 * Tests AttendanceService by creating it with Robolectric, waiting for the worker pool, then
 * checking attendance records, per-group day records and the scheduled alarms.
 * ELAPSED_REALTIME_WAKEUP alarms act as the groups' missing-card alarms and RTC_WAKEUP as the
 * midnight run; fire() fires the first scheduled alarm of a type and waits for the work it starts.
 * Every cycle selects all seven days, so each date is a working day, except in the big/small-week
 * test, where Saturdays alternate. Each test destroys its service at the end.
 */
package com.dorteto.aiguard.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceDayRecord;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.service.AttendanceService;
import com.dorteto.aiguard.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** AttendanceService as the home screen starts it, and its two alarms. Every day is a working day for both groups. */
public class AttendanceServiceTest extends AttendanceAppTest {

    @Test
    public void backFillsTheDaysSinceTheLastProcessedAndMarksAbsenteesAfterTheMissingCardTime() throws Exception {
        // The dates and HH:mm values below come from the clock, so the test starts clear of
        // midnight.
        awayFromMidnight();
        String today = DateUtils.getTodayDate();
        String d1 = DateUtils.getYesterdayDate();
        // d1 is yesterday, d2 the day before and d3 three days back; both groups are generated on
        // d3.
        String d2 = DateUtils.subDay(d1);
        String d3 = DateUtils.subDay(d2);
        MemberBean ann = member(2, "Ann");
        MemberBean ben = member(3, "Ben");
        MemberBean cat = member(4, "Cat");
        AttendGroupBean early = group("Early", cycle(true, "", false, true), d3);
        AttendGroupBean late = group("Late", cycle(true, "", false, true), d3);
        // "00:00" has always passed when awayFromMidnight returns, so Early's missing-card time is
        // past; Late's "23:59" is still ahead.
        early.setMorningMissingCardTime("00:00");
        late.setMorningMissingCardTime("23:59");
        DbManager.getInstance().upDateAttendGroup(early);
        DbManager.getInstance().upDateAttendGroup(late);
        join(early, d3, ann);
        join(late, d3, ben);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Cat joins Early from tomorrow, in the date form getYearMonthDay gives.
        join(early, DateUtils.getYearMonthDay(tomorrow.getTime()), cat);
        // d3 is marked done for both groups, so the back-fill starts the day after it.
        processed(early, d3);
        processed(late, d3);

        ServiceController<AttendanceService> service = Robolectric.buildService(AttendanceService.class).create();
        settle();
        // The back-fill adds d2 and d1 but not today; the sorted yyyy.MM.dd strings are in date
        // order.
        assertEquals(Arrays.asList(d3, d2, d1), processedDays(early));
        // Back-filled days get type 2 and d3 gets no record; today Ann is type 5 because Early's
        // time has passed, while Ben is not marked, since Late's has not.
        assertEquals(2, record(ann, d2).getExceptionType());
        assertEquals(2, record(ann, d1).getExceptionType());
        assertNull(record(ann, d3));
        assertEquals(5, record(ann, today).getExceptionType());
        assertNull(record(ben, today));
        // Cat starts tomorrow: today is no missing day of his
        assertNull(record(cat, today));

        // Late's missing-card time comes: its alarm marks Ben
        late.setMorningMissingCardTime("00:00");
        DbManager.getInstance().upDateAttendGroup(late);
        fire(AlarmManager.ELAPSED_REALTIME_WAKEUP);
        assertEquals(5, record(ben, today).getExceptionType());

        // the midnight alarm's run finds no day left to fill
        fire(AlarmManager.RTC_WAKEUP);
        assertEquals(Arrays.asList(d3, d2, d1), processedDays(late));
        service.destroy();
    }

    @Test
    public void eachGroupKeepsItsOwnMissingCardAlarmAndMidnightSetsThemForTheNewDay() throws Exception {
        awayFromMidnight();
        String today = DateUtils.getTodayDate();
        AttendGroupBean first = group("First", cycle(true, "", false, true), today);
        AttendGroupBean second = group("Second", cycle(true, "", false, true), today);
        // Both times lie ahead today, so the service schedules one elapsed alarm for each group.
        first.setMorningMissingCardTime("23:59");
        second.setMorningMissingCardTime("23:58");
        DbManager.getInstance().upDateAttendGroup(first);
        DbManager.getInstance().upDateAttendGroup(second);

        ServiceController<AttendanceService> service = Robolectric.buildService(AttendanceService.class).create();
        settle();
        assertEquals(2, alarms(AlarmManager.ELAPSED_REALTIME_WAKEUP));
        // Each fire uses up one alarm, so after two none are left, and the midnight run schedules
        // both again.
        fire(AlarmManager.ELAPSED_REALTIME_WAKEUP);
        fire(AlarmManager.ELAPSED_REALTIME_WAKEUP);
        assertEquals(0, alarms(AlarmManager.ELAPSED_REALTIME_WAKEUP));
        fire(AlarmManager.RTC_WAKEUP);
        assertEquals(2, alarms(AlarmManager.ELAPSED_REALTIME_WAKEUP));
        service.destroy();
    }

    @Test
    public void bigAndSmallWeeksKeepTheirTurnAcrossTheSpringClockChange() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Sydney's clocks go forward on the night after Saturday 2026-10-03, giving a 23-hour day;
        // the old default zone is restored in finally so other tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            // Saturday 3 October 2026 starts the first (small) week; the clocks go forward that night
            AttendGroupBean weeks = group("Weeks", cycle(true, "", true, true), "2026.10.03");
            ServiceController<AttendanceService> service = Robolectric.buildService(AttendanceService.class).create();
            settle();
            // The turns alternate off, on, off on 10.03, 10.10 and 10.17, so counting across the
            // short day keeps the weeks in step.
            assertFalse(processedDay(weeks, "2026.10.03").getUsedAsAttendance());
            assertTrue(processedDay(weeks, "2026.10.10").getUsedAsAttendance());
            assertFalse(processedDay(weeks, "2026.10.17").getUsedAsAttendance());
            service.destroy();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The tests take dates and HH:mm from the clock; they keep clear of the minutes around midnight. */
    private static void awayFromMidnight() throws InterruptedException {
        // The HH:mm strings compare in time order; the loop sleeps a second at a time while the
        // clock is at 23:58 or later, or at 00:00.
        while (DateUtils.getCurrHourMin().compareTo("23:58") >= 0 || DateUtils.getCurrHourMin().equals("00:00")) {
            Thread.sleep(1000);
        }
    }

    private static void processed(AttendGroupBean group, String date) {
        // A day record marked checked counts as already processed for that group.
        AttendanceDayRecord day = new AttendanceDayRecord();
        day.setGroupId(group.getGroupId());
        day.setDate(date);
        day.setCheckedAttendance(true);
        DbManager.getInstance().insertAttendanceDayRecord(day);
    }

    private static List<String> processedDays(AttendGroupBean group) {
        List<String> days = new ArrayList<>();
        // All day records are loaded and filtered by group id with Long.equals.
        for (AttendanceDayRecord r : AiGuardApplication.getDaoSession().getAttendanceDayRecordDao().loadAll()) {
            if (group.getGroupId().equals(r.getGroupId())) {
                days.add(r.getDate());
            }
        }
        // Sorting makes the result independent of storage order.
        Collections.sort(days);
        return days;
    }

    private static AttendanceDayRecord processedDay(AttendGroupBean group, String date) {
        // The first record matching both the group and the date is returned; if none matches, the
        // test fails.
        for (AttendanceDayRecord r : AiGuardApplication.getDaoSession().getAttendanceDayRecordDao().loadAll()) {
            if (group.getGroupId().equals(r.getGroupId()) && date.equals(r.getDate())) {
                return r;
            }
        }
        throw new AssertionError("no day record for " + date);
    }

    private static int alarms(int type) {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            n += a.getType() == type ? 1 : 0;
        }
        return n;
    }

    private static AttendanceRecord record(MemberBean m, String date) {
        return DbManager.getInstance().queryAttendanceRecord(m.getId(), date);
    }

    private static void fire(int type) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Only the first alarm of the type is fired; the main looper and the worker pool then run
        // before returning.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.getType() == type) {
                alarms.fireAlarm(a);
                pump(50);
                settle();
                return;
            }
        }
        throw new AssertionError("no alarm of type " + type);
    }
}
