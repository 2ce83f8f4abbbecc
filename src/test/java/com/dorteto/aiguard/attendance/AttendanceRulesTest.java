/*
 * Drives the attendance calculation through the simulated device: setup puts two members in
 * differently shaped groups, logs in, connects and sends both persons to the device. Each test
 * then feeds passes at chosen times through pass() and checks that day's record after each one.
 * pass() sets the device clock, makes the pass, waits until the pass record is stored under serial
 * DS000001 and then waits for the worker pool, so the record it reads already reflects the
 * calculation. Records are looked up by member id and a yyyy.MM.dd date.
 */
package com.dorteto.aiguard.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.NetManager;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;

/**
 * The attendance calculation as passes seen by the device drive it: each stored pass of a group
 * member updates that day's record. Ann's group works Monday to Friday and a half Saturday (off at
 * 12:00); Ben's works big/small-week Saturdays. Both groups start on Monday 2024-03-04.
 */
public class AttendanceRulesTest extends AttendanceAppTest {
    private MemberBean ann;
    private MemberBean ben;

    @Before
    public void staffEnrolledOnTheDevice() {
        ann = member(2, "Ann");
        ben = member(3, "Ben");
        // Office has a selected Saturday ending at 12:00 and no Sunday; Works has a selected
        // big/small-week Saturday with no off time; the groups and both memberships start on
        // 2024.03.04.
        join(group("Office", cycle(true, "12:00", false, false), "2024.03.04"), "2024.03.04", ann);
        join(group("Works", cycle(true, "", true, false), "2024.03.04"), "2024.03.04", ben);
        loggedInAdmin();
        saveDeviceIp();
        connect();
        // The device config must arrive before persons are sent; the wait is bounded at 3000.
        pumpUntil(() -> AiGuardApplication.mDeviceConfigBean != null, 3000);
        for (MemberBean m : new MemberBean[]{ann, ben}) {
            CreatePersonBean p = new CreatePersonBean();
            p.setPerson_id(m.getId().intValue());
            p.setName(m.getName());
            NetManager.getInstance().createOrUpdatePerson(p);
        }
        // Both persons must be on the device before any test makes a pass.
        pumpUntil(() -> device.getPersons().size() == 2, 3000);
    }

    @Test
    public void lateArrivalNormalOffAndOvertime() {
        // 09:25 is 15 minutes past the 09:10 late limit.
        AttendanceRecord r = pass(ann, "2024-03-04 09:25:00");
        assertTrue(r.getIsLate());
        assertEquals("15", r.getLateTime());
        assertEquals("09:25:00", r.getOnDutyTime());
        assertFalse(r.getIsMissing());

        // 18:40 is past the 18:00 off time but before the 19:00 overtime start, so the off time
        // moves and no overtime is counted.
        r = pass(ann, "2024-03-04 18:40:00");
        assertFalse(r.getIsOvertime());
        assertEquals("18:40:00", r.getOffDutyTime());

        // The overtime of 90 is 19:30 minus 18:00, so overtime counts from the off time, not from
        // 19:00, and the on-duty time stays at 09:25.
        r = pass(ann, "2024-03-04 19:30:00");
        assertTrue(r.getIsOvertime());
        assertEquals("90", r.getOverTime());
        assertEquals("19:30:00", r.getOffDutyTime());
        assertEquals("09:25:00", r.getOnDutyTime());
    }

    @Test
    public void leavingEarlyIsClearedByALaterPassAtTheNormalTime() {
        // A pass exactly at 09:10 is not late, so the limit itself is on time.
        AttendanceRecord r = pass(ann, "2024-03-05 09:10:00");
        assertFalse(r.getIsLate());

        // The early time of 20 is 17:30 minus 17:10, measured from the early limit rather than
        // from 18:00.
        r = pass(ann, "2024-03-05 17:10:00");
        assertTrue(r.getIsEarly());
        assertEquals("20", r.getEarlyTime());

        // 17:45 is past the 17:30 limit, so the earlier early mark is cleared and the latest pass
        // becomes the off-duty time.
        r = pass(ann, "2024-03-05 17:45:00");
        assertFalse(r.getIsEarly());
        assertEquals("17:45:00", r.getOffDutyTime());
        assertFalse(r.getIsMissing());
    }

    @Test
    public void missingCardsAreMarkedAndMendedByLaterPunches() {
        // A first pass after the off time is taken as off duty only, so on duty stays empty and
        // the day is missing with type 0.
        AttendanceRecord r = pass(ann, "2024-03-06 18:05:00");
        assertTrue(r.getIsMissing());
        assertEquals(0, r.getExceptionType());
        assertEquals("", r.getOnDutyTime());
        assertEquals("18:05:00", r.getOffDutyTime());

        // Ben's 15:00 pass is both missing an on-duty time and early; 150 is 17:30 minus 15:00,
        // and this combination is type 4.
        r = pass(ben, "2024-03-06 15:00:00");
        assertTrue(r.getIsMissing() && r.getIsEarly());
        assertEquals(4, r.getExceptionType());
        assertEquals("150", r.getEarlyTime());

        // a day the back-fill left all-day missing, mended by the punches downloaded later
        AttendanceRecord absent = new AttendanceRecord();
        // The record has no times, matching what the back-fill leaves for an all-day absence (type
        // 2).
        absent.setPersonId(ann.getId());
        absent.setAttendanceDate("2024.03.07");
        absent.setIsMissing(true);
        absent.setExceptionType(2);
        absent.setUsedAsAttendance(true);
        DbManager.getInstance().insertAttendanceRecord(absent);
        // 09:20 fills the on-duty time: it is 10 minutes late and the type becomes 1, but the day
        // is still missing an off-duty time.
        r = pass(ann, "2024-03-07 09:20:00");
        assertTrue(r.getIsMissing());
        assertEquals(1, r.getExceptionType());
        assertEquals("10", r.getLateTime());
        // The 18:00 pass completes the day, so the missing mark is cleared and both times are
        // kept.
        r = pass(ann, "2024-03-07 18:00:00");
        assertFalse(r.getIsMissing());
        assertEquals("09:20:00", r.getOnDutyTime());
        assertEquals("18:00:00", r.getOffDutyTime());
    }

    @Test
    public void halfDaySaturdayUsesItsOwnOffTime() {
        // 2024-03-09 is a Saturday, so the half-day rule applies; 09:05 is before the 09:10 limit.
        AttendanceRecord r = pass(ann, "2024-03-09 09:05:00");
        assertTrue(r.getHasHalfDayRule());
        assertFalse(r.getIsLate());

        // The early time of 20 is 12:00 minus 11:40: Saturday's off time replaces the 17:30 limit.
        r = pass(ann, "2024-03-09 11:40:00");
        assertTrue(r.getIsEarly());
        assertEquals("20", r.getEarlyTime());

        r = pass(ann, "2024-03-09 12:30:00");
        assertFalse(r.getIsEarly() || r.getIsOvertime());

        // The overtime of 105 is 13:45 minus 12:00, so on this day overtime counts from the
        // Saturday off time and the 19:00 start plays no part.
        r = pass(ann, "2024-03-09 13:45:00");
        assertTrue(r.getIsOvertime());
        assertEquals("105", r.getOverTime());
    }

    @Test
    public void restDaysAreKeptButNotCounted() {
        // 2024-03-10 is an unselected Sunday: the pass still leaves a record, but it is not
        // counted and gets no on-duty time.
        AttendanceRecord sunday = pass(ann, "2024-03-10 10:00:00");
        assertFalse(sunday.getUsedAsAttendance());
        assertEquals("", sunday.getOnDutyTime());

        // Ben's Saturdays alternate from the week the group started: off, then on
        assertFalse(pass(ben, "2024-03-09 09:00:00").getUsedAsAttendance());
        // Ben's first Saturday, 03-09, is off, and the next one, 03-16, is worked.
        AttendanceRecord worked = pass(ben, "2024-03-16 09:00:00");
        assertTrue(worked.getUsedAsAttendance());
        assertEquals("09:00:00", worked.getOnDutyTime());
    }

    /** The device sees the member at this time; returns that day's record once the app has stored the pass. */
    private AttendanceRecord pass(MemberBean m, String ts) {
        try {
            // The timestamp is parsed in the default time zone; a malformed one fails the test.
            device.setTimeMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ts).getTime());
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
        int passId = device.pass(String.valueOf(m.getId()));
        // The pass id and the serial find the stored pass; settle() then waits for the calculation
        // it starts.
        pumpUntil(() -> DbManager.getInstance().queryPassRecordByIdAndSn(passId, "DS000001") != null, 3000);
        settle();
        // "2024-03-04 09:25:00" becomes "2024.03.04", the date form under which records are
        // stored.
        return DbManager.getInstance().queryAttendanceRecord(m.getId(), ts.substring(0, 10).replace('-', '.'));
    }
}
