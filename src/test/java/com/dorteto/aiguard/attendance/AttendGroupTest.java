/*
 * Robolectric tests of the attendance group screens, run on members and groups seeded through the
 * AttendanceAppTest helpers. They cover the full create flow through name, times, missing-card
 * rules, cycle and members; each form's refusals; renaming; re-staffing an existing group; and
 * swipe deletion. After a save or a delete, each test reads DbManager for the group's fields,
 * every member's group id and effective date, today's attendance record and the month's
 * should-arrive days. One test keeps the pool returned by pool() busy with latches, to force two
 * deletions to interleave with a redraw of the list.
 */
package com.dorteto.aiguard.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.AddNewAttendGroupActivity;
import com.dorteto.aiguard.ui.activity.AddPersonsToGroupActivity;
import com.dorteto.aiguard.ui.activity.AttendCycleSettingActivity;
import com.dorteto.aiguard.ui.activity.AttendGroupNameSettingActivity;
import com.dorteto.aiguard.ui.activity.AttendRulesSettingActivity;
import com.dorteto.aiguard.ui.activity.AttendTiemSettingActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.MissingCardRulesActivity;
import com.dorteto.aiguard.utils.DateUtils;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** Attendance groups: created from the settings tab, renamed, re-staffed and swiped away. */
public class AttendGroupTest extends AttendanceAppTest {

    @Test
    public void createAGroupFromTheSettingsTab() {
        // Two members exist before Home opens, so the person picker later offers two people.
        member(2, "Ann");
        member(3, "Ben");
        HomeActivity home = connectedHome();
        tab(home, R.id.home_setting);
        click(home, R.id.rl_attendance_rules_setting);
        AttendRulesSettingActivity rules = open(home, AttendRulesSettingActivity.class);
        click(rules, R.id.rl_add_attend_group);
        AddNewAttendGroupActivity add = open(rules, AddNewAttendGroupActivity.class);

        click(add, R.id.rl_attend_group_name);
        AttendGroupNameSettingActivity name = open(add, AttendGroupNameSettingActivity.class);
        ((EditText) name.findViewById(R.id.attend_name_et)).setText("Day shift");
        clickText(name, R.string.save);
        giveBack(add, name);

        click(add, R.id.rl_attend_group_time);
        AttendTiemSettingActivity times = open(add, AttendTiemSettingActivity.class);
        click(times, R.id.rl_working_time);
        // Each time is set through hour and minute columns; for example, 9 and 0 are stored as
        // 09:00, and 9 and 10 as the late time 09:10.
        pick(9, 0);
        click(times, R.id.rl_off_working_time);
        pick(18, 0);
        click(times, R.id.rl_late_working_time);
        pick(9, 10);
        click(times, R.id.rl_leave_early_working_time);
        pick(17, 30);
        click(times, R.id.rl_over_working_time);
        // The overtime picker has a single column, and 1 ends up stored as 19:00, one hour past
        // the 18:00 off time.
        pick(1);
        click(times, R.id.rl_missing_card);
        MissingCardRulesActivity missing = open(times, MissingCardRulesActivity.class);
        click(missing, R.id.rl_morning_missing_card);
        pick(11, 0);
        click(missing, R.id.rl_night_missing_card);
        pick(23, 30);
        click(missing, R.id.sure);
        giveBack(times, missing);
        click(times, R.id.sure);
        giveBack(add, times);

        click(add, R.id.rl_attend_cycle);
        AttendCycleSettingActivity cycle = open(add, AttendCycleSettingActivity.class);
        // Confirming without any change keeps the default cycle, which the detail line below shows
        // as Monday to Friday.
        click(cycle, R.id.sure);
        giveBack(add, cycle);

        click(add, R.id.rl_add_attend_group);
        AddPersonsToGroupActivity persons = open(add, AddPersonsToGroupActivity.class);
        // The first view with the id checkbox is tapped, and the 2/2 summary shows that both
        // members became selected.
        click(persons, R.id.checkbox);
        click(persons, R.id.sure);
        giveBack(add, persons);
        assertEquals("2/2 people", text(add, R.id.join_attend_detail));
        assertEquals(add.getString(R.string.monday_to_friday), text(add, R.id.attend_cycle_detail));
        click(add, R.id.save);

        // Saving shows save_success and finishes the screen, and the new group is then the first
        // one in the database.
        assertEquals(add.getString(R.string.save_success), toast());
        assertTrue(add.isFinishing());
        AttendGroupBean g = DbManager.getInstance().queryAllAttendGroup().get(0);
        assertEquals("Day shift", g.getGroupName());
        assertEquals(Arrays.asList("09:00", "18:00", "09:10", "17:30", "19:00", "11:00", "23:30"),
                Arrays.asList(g.getWorkingTime(), g.getOffWorkingTime(), g.getLateTime(), g.getLeaveEarlyTime(),
                        g.getOverWoringTime(), g.getMorningMissingCardTime(), g.getNightMissingCardTime()));
        // The group, and each member returned for type 1, carry today's date as the date they take
        // effect.
        assertEquals(DateUtils.getTodayDate(), g.getGeneratedDate());
        for (MemberBean m : DbManager.getInstance().queryMemberByType(1)) {
            assertEquals(g.getGroupId(), m.getGroupId());
            assertEquals(DateUtils.getTodayDate(), m.getAttendanceEffectiveAtDate());
        }
    }

    @Test
    public void theTimeCycleAndSaveChecksRefuseWhatIsMissingOrOutOfOrder() {
        AddNewAttendGroupActivity add = launch(AddNewAttendGroupActivity.class);
        // With nothing set, saving is refused first for the missing name.
        click(add, R.id.save);
        assertEquals(add.getString(R.string.unset_group_name), toast());

        click(add, R.id.rl_attend_group_time);
        AttendTiemSettingActivity times = open(add, AttendTiemSettingActivity.class);
        click(times, R.id.sure);
        // Confirming the times with no start time is refused before any other check.
        assertEquals(add.getString(R.string.on_work_time_unselected), toast());
        click(times, R.id.rl_working_time);
        pick(9, 0);
        click(times, R.id.rl_late_working_time);
        // A late time of 08:50, earlier than the 09:00 start, is refused, and the late field stays
        // empty.
        pick(8, 50);
        assertEquals(add.getString(R.string.on_time_after_late_time), toast());
        assertEquals("", text(times, R.id.tv_late_working_time));

        click(add, R.id.rl_attend_cycle);
        AttendCycleSettingActivity cycle = open(add, AttendCycleSettingActivity.class);
        RecyclerView week = cycle.findViewById(R.id.week_recyclerView);
        // With Saturday ticked, the five-and-a-half rule asks for the weekday rules first, and
        // confirming is refused while Saturday has no off time.
        clickRow(week, add.getString(R.string.saturday));
        click(cycle, R.id.ll_five_half_rule);
        click(cycle, R.id.rl_six_off_working_time);
        assertEquals(add.getString(R.string.setup_mondy_to_friday_rules_first), toast());
        click(cycle, R.id.sure);
        assertEquals(add.getString(R.string.saturday_off_time_unselected), toast());
    }

    @Test
    public void aGroupNameMustBeGivenShortAndNotAnotherGroups() {
        // Two groups exist, and the edit screen receives Works through the groupDatas extra.
        group("Office", cycle(false, "", false, false), "2024.03.04");
        AttendGroupBean works = group("Works", cycle(false, "", false, false), "2024.03.04");
        AddNewAttendGroupActivity edit = launch(AddNewAttendGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewAttendGroupActivity.class).putExtra("groupDatas", works));
        click(edit, R.id.rl_attend_group_name);
        AttendGroupNameSettingActivity name = open(edit, AttendGroupNameSettingActivity.class);
        EditText field = name.findViewById(R.id.attend_name_et);
        assertEquals("Works", field.getText().toString());

        field.setText("");
        clickText(name, R.string.save);
        assertEquals(name.getString(R.string.group_name_null_tip), toast());
        // This name is 32 characters long, over the limit of 30 that the toast states.
        field.setText("Works for the whole of the night");
        clickText(name, R.string.save);
        assertEquals(name.getString(R.string.attendance_group_name_can_not_overall, "30"), toast());
        // Another group's name is refused, while the group's own name is then accepted, so the
        // duplicate check leaves out the group being edited.
        field.setText("Office");
        clickText(name, R.string.save);
        assertEquals(name.getString(R.string.group_name_same_tip), toast());

        field.setText("Works");
        clickText(name, R.string.save);
        assertTrue(name.isFinishing());
        giveBack(edit, name);
        assertEquals("Works", text(edit, R.id.attend_group_name));
    }

    @Test
    public void editingAGroupFreesTheMembersTakenOutWhileOthersJoin() {
        // Ann and Ben join Office today, while Cat and Dan start outside any group.
        String today = DateUtils.getTodayDate();
        MemberBean ann = member(2, "Ann");
        MemberBean ben = member(3, "Ben");
        member(4, "Cat");
        member(5, "Dan");
        AttendGroupBean office = group("Office", cycle(false, "", false, false), today);
        join(office, today, ann, ben);
        AttendRulesSettingActivity rules = launch(AttendRulesSettingActivity.class);
        clickRow(rules.findViewById(R.id.group_rv), "Office");
        AddNewAttendGroupActivity edit = open(rules, AddNewAttendGroupActivity.class);

        click(edit, R.id.rl_add_attend_group);
        AddPersonsToGroupActivity persons = open(edit, AddPersonsToGroupActivity.class);
        RecyclerView rv = persons.findViewById(R.id.rv_add_persons);
        // Row taps toggle membership: Ann is taken out, Cat and Dan are added, and Ben is left as
        // he was.
        clickRow(rv, "Ann");
        clickRow(rv, "Cat");
        clickRow(rv, "Dan");
        click(persons, R.id.sure);
        giveBack(edit, persons);
        click(edit, R.id.save);
        settle();

        // Ann's group id is cleared, while Ben, Cat and Dan, ids 3 to 5, all point at Office.
        assertNull(DbManager.getInstance().queryMemberById(2).getGroupId());
        for (long id = 3; id <= 5; id++) {
            assertEquals(office.getGroupId(), DbManager.getInstance().queryMemberById(id).getGroupId());
        }
        // Cat joins today, so today becomes her effective date.
        assertEquals(today, DbManager.getInstance().queryMemberById(4).getAttendanceEffectiveAtDate());
        // Ann joined today: her day is kept as missing, and her month's working days are stored
        AttendanceRecord annToday = DbManager.getInstance().queryAttendanceRecord(2L, today);
        assertEquals(2, annToday.getExceptionType());
        assertNotNull(DbManager.getInstance().queryShouldArrivedDays(2L, DateUtils.getYearMonth(new Date())));
    }

    @Test
    public void onlyTheTickedEntriesOfThePickersListAreTheGroupsNewMembers() {
        String today = DateUtils.getTodayDate();
        MemberBean ann = member(2, "Ann");
        MemberBean ben = member(3, "Ben");
        MemberBean cat = member(4, "Cat");
        MemberBean dan = member(5, "Dan");
        AttendGroupBean office = group("Office", cycle(false, "", false, false), today);
        join(office, today, ann, ben);
        AddNewAttendGroupActivity edit = launch(AddNewAttendGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewAttendGroupActivity.class).putExtra("groupDatas", office));
        click(edit, R.id.rl_add_attend_group);
        AddPersonsToGroupActivity persons = open(edit, AddPersonsToGroupActivity.class);
        // the list the picker hands back holds Ann and Dan unticked
        ann.setSelected(false);
        // Only the ticked flags decide membership, whatever the joinPersons and allPersons counts
        // say: Ann is freed, Cat joins and Dan stays out.
        cat.setSelected(true);
        // The result is set by hand and the picker finished, so the edit screen receives exactly
        // this list with the ticks chosen here.
        persons.setResult(1, new Intent().putExtra("joinPersons", "2").putExtra("allPersons", "4")
                .putExtra("members", new ArrayList<>(Arrays.asList(ann, ben, cat, dan))));
        persons.finish();
        giveBack(edit, persons);
        click(edit, R.id.save);
        settle();

        // Ann leaves with no group, and today's record is kept as in the test above.
        assertNull(DbManager.getInstance().queryMemberById(2).getGroupId());
        assertEquals(2, DbManager.getInstance().queryAttendanceRecord(2L, today).getExceptionType());
        assertEquals(office.getGroupId(), DbManager.getInstance().queryMemberById(4).getGroupId());
        assertNotNull(DbManager.getInstance().queryShouldArrivedDays(4L, DateUtils.getYearMonth(new Date())));
        // Dan, unticked and never a member, gets no group, an empty effective date and no
        // should-arrive days this month.
        MemberBean left = DbManager.getInstance().queryMemberById(5);
        assertNull(left.getGroupId());
        assertEquals("", left.getAttendanceEffectiveAtDate());
        assertNull(DbManager.getInstance().queryShouldArrivedDays(5L, DateUtils.getYearMonth(new Date())));
    }

    @Test
    public void twoGroupsSwipedAwayBeforeTheListRedrawsAreTheTwoDeleted() throws InterruptedException {
        // Three groups, so that one of them, Yard, has to survive two deletions.
        for (String name : new String[] {"Office", "Works", "Yard"}) {
            group(name, cycle(false, "", false, false), "2024.03.04");
        }
        AttendRulesSettingActivity rules = launch(AttendRulesSettingActivity.class);
        RecyclerView list = rules.findViewById(R.id.group_rv);
        SwipeMenuLayout office = (SwipeMenuLayout) row(list, "Office");
        SwipeMenuLayout works = (SwipeMenuLayout) row(list, "Works");
        office.smoothOpenRightMenu();
        works.smoothOpenRightMenu();
        // Both rows' right menus are open before either delete is tapped, so both taps act on rows
        // from the same drawing of the list.
        pump(500);
        // the worker pool is busy: the first deletion and the list's redraw come before the second runs
        CountDownLatch one = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1);
        // Every core thread is parked on a latch, the first on one and the others on rest, so a
        // queued task cannot start until the test releases it.
        ThreadPoolExecutor pool = pool();
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            CountDownLatch l = i == 0 ? one : rest;
            pool.execute(() -> awaitQuietly(l));
        }
        // The first delete is queued; between is queued after it, then the second delete.
        rightMenu(office).getChildAt(0).performClick();
        CountDownLatch between = new CountDownLatch(1);
        pool.execute(() -> awaitQuietly(between));
        rightMenu(works).getChildAt(0).performClick();
        // Releasing one frees a single thread, which runs the first delete.
        one.countDown();
        // Waits up to 5 s, 250 steps of 20 ms, until only one task is queued. By then the freed
        // thread has finished the first delete and taken between, leaving only the second delete
        // in the queue.
        for (int t = 0; t < 250 && pool.getQueue().size() > 1; t++) {
            Thread.sleep(20);
        }
        // Pumping now lets the main thread redraw the list after the first delete while the second
        // delete is still queued.
        pump(50);
        // Releasing between and the parked threads lets the second delete run.
        between.countDown();
        rest.countDown();
        settle();

        // Only Yard is left, in both the database and the adapter, so the second delete removed
        // Works and not the row that took its place after the redraw.
        assertEquals(1, DbManager.getInstance().queryAllAttendGroup().size());
        assertEquals("Yard", DbManager.getInstance().queryAllAttendGroup().get(0).getGroupName());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Yard"));
    }

    /**
     * Blocks a pool thread on the latch. An interrupt restores the thread's interrupt flag and
     * ends the wait.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void swipingAGroupAwayDeletesItAndFreesItsMembers() {
        MemberBean ann = member(2, "Ann");
        AttendGroupBean office = group("Office", cycle(false, "", false, false), "2024.03.04");
        group("Works", cycle(false, "", false, false), "2024.03.04");
        join(office, "2024.03.04", ann);
        AttendRulesSettingActivity rules = launch(AttendRulesSettingActivity.class);
        RecyclerView list = rules.findViewById(R.id.group_rv);

        SwipeMenuLayout item = (SwipeMenuLayout) row(list, "Office");
        // The menu slides open over 500 ms of pump before its first button is tapped.
        item.smoothOpenRightMenu();
        pump(500);
        rightMenu(item).getChildAt(0).performClick();
        settle();

        assertEquals(1, DbManager.getInstance().queryAllAttendGroup().size());
        assertEquals("Works", DbManager.getInstance().queryAllAttendGroup().get(0).getGroupName());
        assertEquals(1, list.getAdapter().getItemCount());
        MemberBean freed = DbManager.getInstance().queryMemberById(2);
        // Ann is freed with no group and no selection, while this month's should-arrive days are
        // kept.
        assertNull(freed.getGroupId());
        assertFalse(freed.isSelected());
        assertNotNull(DbManager.getInstance().queryShouldArrivedDays(2L, DateUtils.getYearMonth(new Date())));
    }

    /** Taps the row showing this text where it takes taps. */
    private static void clickRow(RecyclerView rv, String text) {
        // Finds the text inside the row, then climbs the parents until one has a click listener,
        // since the matching text view may not be the view that takes taps.
        View v = find(row(rv, text), text, false);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        pump(50);
    }

    /**
     * The first SwipeMenuView child that has buttons is taken as the right menu. A menu side with
     * no buttons is skipped, and finding none fails the test.
     */
    private static ViewGroup rightMenu(ViewGroup item) {
        for (int i = 0; i < item.getChildCount(); i++) {
            View c = item.getChildAt(i);
            if (c instanceof SwipeMenuView && ((SwipeMenuView) c).getChildCount() > 0) {
                return (ViewGroup) c;
            }
        }
        throw new AssertionError("no menu");
    }
}
