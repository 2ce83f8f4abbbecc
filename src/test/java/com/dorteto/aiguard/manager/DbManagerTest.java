/*
 * Checks DbManager's queries directly against the app database under Robolectric, with no screen
 * involved. Each test first calls AppTest.freshProcess and only then takes DbManager.getInstance.
 * The helpers insert beans through the manager and return them, so tests can compare the ids
 * assigned on insert. Results are compared as ordered lists of ids, so each expectation fixes both
 * which rows a query returns and in what order. Attend cycles are written as the JSON of seven
 * WeekDayBean entries built by weekdays.
 */
package com.dorteto.aiguard.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceDayRecord;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.db.ShouldArrivedDays;

import com.dorteto.aiguard.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The queries the jobs rest on, on the database the app's open helper created at start. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    /**
     * One day in milliseconds, 86,400,000; the L suffix keeps products such as 2 * DAY in long
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private DbManager db;

    @Before
    public void freshManager() throws Exception {
        // The manager is taken only after freshProcess, so the instance in use is the one current
        // after that call.
        AppTest.freshProcess();
        db = DbManager.getInstance();
    }

    @Test
    public void membersAreFoundByTypeTodayKeywordAndJobNumber() {
        // Alice, Bob and Alvin are created now and Carol two days ago. Bob has create status 0,
        // and Alvin is type 2.
        long now = System.currentTimeMillis();
        MemberBean alice = member(1, 1, now, "Alice", "A01");
        MemberBean pending = member(1, 0, now, "Bob", "B02");
        MemberBean carol = member(1, 1, now - 2 * DAY, "Carol", "C03");
        MemberBean visitor = member(2, 1, now, "Alvin", "V04");

        // Type 1 returns only members with create status 1, so Bob is left out, in insertion
        // order.
        assertEquals(ids(alice, carol), ids(db.queryMemberByType(1)));
        assertEquals(ids(visitor), ids(db.queryMemberByType(2)));
        // Only Alice is both created today and of status 1: Carol is two days old and Bob is
        // status 0.
        assertEquals(ids(alice), ids(db.queryMemberToday(1)));
        // Alvin also starts with Al but is expected to be left out.
        assertEquals(ids(alice), ids(db.queryMemberByKeyWord("Al")));
        // The keyword also matches job numbers, so 03 finds Carol through C03.
        assertEquals(ids(carol), ids(db.queryMemberByKeyWord("03")));
        // Lookup by job number finds Bob despite status 0, and gives null for a number no one has.
        assertEquals(pending.getId(), db.queryMemberByJobNumber("B02").getId());
        assertNull(db.queryMemberByJobNumber("Z99"));

        // The update is read back through the keyword search, and queryMemberAll still counts all
        // four members, Bob and Alvin included.
        alice.setName("Alicia");
        db.updateMember(alice);
        assertEquals(4, db.queryMemberAll().size());
        assertEquals("Alicia", db.queryMemberByKeyWord("Alic").get(0).getName());
    }

    @Test
    public void memberOfAGroupLoadsItsGroup() {
        // The group id is assigned on insert and only then set on the member, so updateMemberBean
        // is what stores the link.
        AttendGroupBean group = group("Day shift", weekdays(false));
        MemberBean staff = member(1, 1, 0, "Dana", "D05");
        staff.setGroupId(group.getGroupId());
        db.updateMemberBean(staff);

        assertNotNull(group.getGroupId());
        assertEquals(ids(staff), ids(db.queryAttendPersons(group.getGroupId())));
        // The member is read back by id before its group is loaded, so the link must survive the
        // round trip.
        assertEquals("Day shift", db.queryAttendGroupByPerson(db.queryMemberById(staff.getId())).getGroupName());
        assertEquals("Day shift", db.queryAttendGroupById(group.getGroupId()).getGroupName());
    }

    @Test
    public void passRecordsAreFoundByDeviceAndTime() {
        // Passes 1 to 3 are on SN1 an hour apart with rising temperatures; pass id 2 is used again
        // on SN2.
        PassRecordBean early = pass(1, "SN1", "2024-05-01 08:00:00", 36.5f);
        PassRecordBean mid = pass(2, "SN1", "2024-05-01 09:00:00", 37.5f);
        PassRecordBean late = pass(3, "SN1", "2024-05-01 10:00:00", 38.0f);
        PassRecordBean other = pass(2, "SN2", "2024-05-01 09:30:00", 39.0f);

        // From 08:00 to 10:00 on SN1 gives mid then early, newest first. The 10:00 record at the
        // end bound is left out, and so is SN2.
        assertEquals(passIds(mid, early), passIds(db.queryPassRecord(10, "2024-05-01 08:00:00", "2024-05-01 10:00:00", "SN1")));
        // With a threshold of 37.5, late at 38.0 and mid at exactly 37.5 are returned, newest
        // first. Early at 36.5 and the other device are not.
        assertEquals(passIds(late, mid), passIds(db.queryAbnormalPassRecord(10, 37.5f, "2024-05-01 00:00:00", "2024-05-02 00:00:00", "SN1")));
        // The form taking two ints is expected to return only the record with pass id 1.
        assertEquals(passIds(early), passIds(db.queryPassRecord(1, 2, "SN1")));
        // Pass id and serial must match together: pass 2 is found on SN2, while pass 3 exists only
        // on SN1.
        assertEquals(other.getId(), db.queryPassRecordByIdAndSn(2, "SN2").getId());
        assertNull(db.queryPassRecordByIdAndSn(3, "SN2"));

        // After deleting every pass record, both the list form and the single lookup come back
        // empty.
        db.deletePassRecord();
        assertTrue(db.queryPassRecord(0, 10, "SN1").isEmpty());
        assertNull(db.queryPassRecord(1));
    }

    @Test
    public void deviceConfigIsKeptOnePerIp() {
        // No row exists for the address before the insert.
        assertNull(db.queryDeviceByIP("127.0.0.1"));
        DeviceConfig config = new DeviceConfig();
        config.setIp("127.0.0.1");
        config.setSerialNum("SN1");
        db.insertDeviceConfig(config);

        // The row is changed through the copy read back, and still only one config exists
        // afterwards. Lookup by the new serial finds it, and the old serial finds nothing.
        DeviceConfig stored = db.queryDeviceByIP("127.0.0.1");
        stored.setSerialNum("SN2");
        stored.setDeviceName("Gate");
        db.updateDeviceConfig(stored);
        assertEquals(1, db.queryDeviceList().size());
        assertEquals("Gate", db.queryDeviceBySN("SN2").getDeviceName());
        assertNull(db.queryDeviceBySN("SN1"));

        // Deleting by IP removes the only row.
        db.deleteDeviceConfig("127.0.0.1");
        assertTrue(db.queryDeviceList().isEmpty());
    }

    @Test
    public void attendanceRecordsOfADateAreFoundByTypeAndReadBackWhole() {
        // Every field is set, so the JSON comparison at the end covers all of them.
        AttendanceRecord late = record(1L, "2024.05.06", true, true);
        late.setPersonName("Alice");
        late.setPersonHeadPath("/photo/1.pic");
        late.setGroupId(7L);
        late.setIsClockIn(true);
        late.setOnDutyTime("09:12");
        late.setOffDutyTime("18:30");
        late.setLateTime("12");
        late.setEarlyTime("3");
        late.setIsOvertime(true);
        late.setExceptionType(3);
        late.setOverTime("30");
        late.setHasHalfDayRule(true);
        late.setJobNumber("A01");
        db.insertAttendanceRecord(late);
        // Person 2 is missing but not late, person 3 is late but not used as attendance, and
        // person 1 has a second late day on 05.07.
        AttendanceRecord missing = record(2L, "2024.05.06", false, true);
        missing.setIsMissing(true);
        missing.setExceptionType(2);
        db.insertAttendanceRecord(missing);
        db.insertAttendanceRecord(record(3L, "2024.05.06", true, false));
        db.insertAttendanceRecord(record(1L, "2024.05.07", true, true));

        // Only person 1 counts as late on 05.06; person 3 is late too but is not used as
        // attendance.
        assertEquals(persons(1L), persons(db.queryAttendanceRecord("2024.05.06", AttendanceType.LATE.getType())));
        // ALL returns the two used records of the day, people 1 and 2, and leaves out person 3.
        assertEquals(persons(1L, 2L), persons(db.queryAttendanceRecord("2024.05.06", AttendanceType.ALL.getType())));
        // The range form with the extra date returns person 2 as May's only missing record.
        assertEquals(persons(2L), persons(db.queryAttendanceRecord("2024.05.01", "2024.05.31", "2024.05.08", AttendanceType.MISSING.getType())));
        // For the late type over May, with the same extra date, the expected count is one.
        assertEquals(1, db.queryAttendanceNum("2024.05.01", "2024.05.31", "2024.05.08", AttendanceType.LATE.getType()));
        // Of the two used records on 05.06, person 1 clocked in and person 2 did not, giving one
        // each.
        assertEquals(1, db.queryAttendanceCount("2024.05.06"));
        assertEquals(1, db.queryUnAttendanceCount("2024.05.06"));
        // The lookup by person and date picks person 1's second day rather than the first.
        assertEquals("2024.05.07", db.queryAttendanceRecord(1L, "2024.05.07").getAttendanceDate());

        // The single-day list holds the two used records. Its order is not fixed, so person 1's
        // record is picked by id.
        List<AttendanceRecord> read = db.queryAttendanceRecordList("2024.05.06", "2024.05.06");
        AttendanceRecord back = read.get(0).getPersonId() == 1L ? read.get(0) : read.get(1);
        assertEquals(2, read.size());
        // Equal JSON means every field set above came back from the database unchanged.
        assertEquals(JSON.toJSONString(late), JSON.toJSONString(back));
    }

    @Test
    public void lastDayRecordIsTheNewestOfItsGroup() {
        // Day records are inserted out of date order, so the newest must be chosen by date, not by
        // insertion.
        dayRecord(1L, "2024.05.03");
        dayRecord(1L, "2024.05.05");
        dayRecord(1L, "2024.05.04");
        dayRecord(2L, "2024.05.09");

        assertEquals("2024.05.05", db.queryLastById(1L).getDate());
        // A group with no day records gives null.
        assertNull(db.queryLastById(3L));
        // With no group given, the newest day record of all, 2024.05.09, comes back.
        assertEquals("2024.05.09", db.queryAttendanceDayRecord().getDate());
    }

    @Test
    public void shouldArriveDaysCountTheGroupsWorkdaysOrTheStoredMonth() {
        MemberBean staff = member(1, 1, 0, "Dana", "D05");
        staff.setGroupId(group("Weekdays", weekdays(false)).getGroupId());
        db.updateMemberBean(staff);
        // Eve's group works Saturdays as big/small weeks; Dana's group works Monday to Friday
        // only.
        MemberBean bigSmall = member(1, 1, 0, "Eve", "E06");
        bigSmall.setGroupId(group("Big/small weeks", weekdays(true)).getGroupId());
        db.updateMemberBean(bigSmall);
        // May 2024: 23 weekdays and 4 Saturdays.
        assertEquals(23, db.queryShouldArriveDays("2024.05.01", "2024.05.31", null, staff.getId(), false, false));
        // 25 is the 23 weekdays plus 2 of May's 4 Saturdays, which big/small weeks count.
        assertEquals(25, db.queryShouldArriveDays("2024.05.01", "2024.05.31", null, bigSmall.getId(), false, false));

        // A stored count for 2024.05 is used in place of the counted 23 when the last flag is
        // true, giving 20.
        ShouldArrivedDays stored = new ShouldArrivedDays();
        stored.setPersonId(staff.getId());
        stored.setMonth("2024.05");
        stored.setShouldArrivedDays(20);
        db.insertShouldArrivedDays(stored);
        assertEquals(20, db.queryShouldArriveDays("2024.05.01", "2024.05.31", null, staff.getId(), false, true));
        // The update is read back through the month lookup.
        stored.setShouldArrivedDays(21);
        db.updateShouldArrivedDays(stored);
        assertEquals(21, db.queryShouldArrivedDays(staff.getId(), "2024.05").getShouldArrivedDays());
        // An unknown person id gives 0 rather than failing.
        assertEquals(0, db.queryShouldArriveDays("2024.05.01", "2024.05.31", null, 999L, false, false));
    }

    private MemberBean member(int type, int createStatus, long createTime, String name, String jobNumber) {
        MemberBean m = new MemberBean();
        m.setType(type);
        m.setCreateStatus(createStatus);
        m.setCreateTime(createTime);
        m.setName(name);
        m.setJobNumber(jobNumber);
        // Inserted before it is returned, so the id assigned by the insert is available to the
        // caller.
        db.insertMember(m);
        return m;
    }

    private AttendGroupBean group(String name, String cycle) {
        AttendGroupBean g = new AttendGroupBean();
        g.setGroupName(name);
        g.setAttendCycle(cycle);
        // Inserted before it is returned, so callers can use the group id right away.
        db.insertAttendGroup(g);
        return g;
    }

    /** Monday to Sunday as the cycle screen builds it; Saturday is a worked big/small week when asked. */
    private static String weekdays(boolean bigSmallSaturday) {
        int[] names = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
                R.string.friday, R.string.saturday, R.string.sunday};
        List<WeekDayBean> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // The first five days, Monday to Friday, are selected and Sunday never is.
            WeekDayBean d = new WeekDayBean(AiGuardApplication.getApplication().getString(names[i]), i < 5, null);
            // Saturday is selected only when asked, and then it is marked as a big/small week.
            if (i == 5 && bigSmallSaturday) {
                d.setSelected(true);
                d.setBigSmallWeek(true);
            }
            days.add(d);
        }
        // The result is the JSON string the group stores as its attend cycle.
        return JSON.toJSONString(days);
    }

    private PassRecordBean pass(int passId, String sn, String time, float temp) {
        PassRecordBean p = new PassRecordBean();
        p.setPassId(passId);
        p.setDeviceSn(sn);
        p.setPassTime(time);
        p.setTemp(temp);
        db.insertPassRecord(p);
        return p;
    }

    /**
     * Not inserted here, so callers can set further fields before inserting.
     */
    private static AttendanceRecord record(Long personId, String date, boolean isLate, boolean used) {
        AttendanceRecord r = new AttendanceRecord();
        r.setPersonId(personId);
        r.setAttendanceDate(date);
        r.setIsLate(isLate);
        r.setUsedAsAttendance(used);
        return r;
    }

    private void dayRecord(Long groupId, String date) {
        AttendanceDayRecord r = new AttendanceDayRecord();
        r.setGroupId(groupId);
        r.setDate(date);
        db.insertAttendanceDayRecord(r);
    }

    /**
     * Ids keep the argument order, so a list comparison checks a query's order as well as its
     * rows.
     */
    private static List<Long> ids(MemberBean... members) {
        List<Long> ids = new ArrayList<>();
        for (MemberBean m : members) {
            ids.add(m.getId());
        }
        return ids;
    }

    private static List<Long> ids(List<MemberBean> members) {
        return ids(members.toArray(new MemberBean[0]));
    }

    private static List<Long> passIds(PassRecordBean... records) {
        List<Long> ids = new ArrayList<>();
        for (PassRecordBean r : records) {
            ids.add(r.getId());
        }
        return ids;
    }

    private static List<Long> passIds(List<PassRecordBean> records) {
        return passIds(records.toArray(new PassRecordBean[0]));
    }

    private static List<Long> persons(Long... ids) {
        List<Long> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(id);
        }
        return list;
    }

    /**
     * Person ids keep the query's order, so the expected lists fix order as well.
     */
    private static List<Long> persons(List<AttendanceRecord> records) {
        List<Long> list = new ArrayList<>();
        for (AttendanceRecord r : records) {
            list.add(r.getPersonId());
        }
        return list;
    }
}
