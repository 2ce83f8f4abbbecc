/*
 * Exercises the three pages of the statistics tab and the screens they open, on Ann, Ben and Cat
 * in one group joined from 2024.01.01. Each test stores attendance through day and
 * updateAttendanceRecord before opening the tab, so the pages load what is already there. The day
 * page is checked for its clock-in, missing, late and early counts and for its details tabs. The
 * week and month page is checked for its counts, for the lists it opens and the intent extras that
 * carry type and range, and for how far its arrows step. One test closes every screen and then
 * feeds results to each view callback, to show that a result arriving late does not throw.
 */
package com.dorteto.aiguard.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.RealDataBean;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.AttendanceReportActivity;
import com.dorteto.aiguard.ui.activity.ClockInDetailsActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.StatisticsListActivity;
import com.dorteto.aiguard.ui.activity.StatisticsListDetailsActivity;
import com.dorteto.aiguard.ui.fragment.LateFragment;
import com.dorteto.aiguard.ui.fragment.MineFragment;
import com.dorteto.aiguard.ui.fragment.RealFragment;
import com.dorteto.aiguard.ui.fragment.WeekMonthFragment;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.DetailsView;
import com.dorteto.aiguard.view.MineView;
import com.dorteto.aiguard.view.RealView;
import com.dorteto.aiguard.view.WeekMonthView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The statistics tab: the day's summary and its clock-in details, the week and month lists, the manager's own month. */
public class StatisticsTest extends AttendanceAppTest {
    /**
     * Read once per test instance, so the records written and the dates asserted all use the same
     * day.
     */
    private final String today = DateUtils.getTodayDate();
    private MemberBean ann;
    private MemberBean ben;
    private MemberBean cat;

    /** Everyone works every day, in a group set up before the first use of the app. */
    @Before
    public void staffInAGroup() {
        ann = member(2, "Ann");
        ben = member(3, "Ben");
        cat = member(4, "Cat");
        AttendGroupBean office = group("Office", cycle(true, "", false, true), "2024.01.01");
        join(office, "2024.01.01", ann, ben, cat);
    }

    @Test
    public void todaysSummaryAndItsClockInDetails() {
        // Ann is late by 15 minutes, Ben is on time at 08:55 and Cat has no record. The day
        // therefore reads 2 of 3 clocked in, one not clocked in and one late.
        AttendanceRecord late = day(ann, today, "09:25:00", "");
        late.setIsLate(true);
        late.setLateTime("15");
        DbManager.getInstance().updateAttendanceRecord(late);
        day(ben, today, "08:55:00", "");

        HomeActivity home = statisticsTab();
        View real = page(home, 0, RealFragment.class);
        assertEquals(today, text(real, R.id.tv_time));
        // The clock_in_num string takes the clocked-in count first and the head count second.
        assertEquals(home.getString(R.string.clock_in_num, "2", "3"), text(real, R.id.tv_num));
        assertEquals("1", text(real, R.id.tv_not_click_in_num));
        assertEquals("1", text(real, R.id.tv_late_num));

        // Settling after the details screen opens lets its tabs fill in their counts before they
        // are read.
        real.findViewById(R.id.ll_details).performClick();
        ClockInDetailsActivity details = open(home, ClockInDetailsActivity.class);
        settle();
        TabLayout tabs = details.findViewById(R.id.tl);
        assertEquals(home.getString(R.string.be_late) + "(1)", tabs.getTabAt(0).getText().toString());
        assertEquals(home.getString(R.string.attendance_missing) + "(0)", tabs.getTabAt(1).getText().toString());
        // Tab 3 counts the two people with a record; tab 2 is left unchecked here.
        assertEquals(home.getString(R.string.all) + "(2)", tabs.getTabAt(3).getText().toString());
        // The late list is reached through the LateFragment among the details screen's own
        // fragments, since each tab holds its own list.
        View lateRow = row(list(details.getSupportFragmentManager().getFragments(), LateFragment.class), "Ann");
        assertEquals("09:25:00", text(lateRow, R.id.tv_time));
        assertEquals(home.getString(R.string.be_late_minutes, "15"), text(lateRow, R.id.tv_content_time));
    }

    @Test
    public void anEarlierDayShowsItsStoredCountsWithEarlyLeavers() {
        String yesterday = DateUtils.getYesterdayDate();
        // Ann leaves 20 minutes early, Ben works a full day, and Cat's record is marked missing
        // with exception type 2 and no times.
        AttendanceRecord early = day(ann, yesterday, "08:50:00", "17:10:00");
        early.setIsEarly(true);
        early.setEarlyTime("20");
        DbManager.getInstance().updateAttendanceRecord(early);
        day(ben, yesterday, "08:55:00", "18:05:00");
        AttendanceRecord absent = day(cat, yesterday, "", "");
        absent.setIsMissing(true);
        absent.setExceptionType(2);
        DbManager.getInstance().updateAttendanceRecord(absent);

        HomeActivity home = statisticsTab();
        View real = page(home, 0, RealFragment.class);
        // Calendar months count from 0, so adding 1 gives the picker's month. The settle then lets
        // the chosen day's stored counts load.
        real.findViewById(R.id.ll_time).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        pick(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        settle();
        assertEquals(yesterday, text(real, R.id.tv_time));
        // Cat is counted as not clocked in, and Ann's early leave gives the single early count.
        assertEquals(home.getString(R.string.clock_in_num, "2", "3"), text(real, R.id.tv_num));
        assertEquals("1", text(real, R.id.tv_not_click_in_num));
        assertEquals("1", text(real, R.id.tv_early_num));
    }

    @Test
    public void weekAndMonthCountsOpenTheListAndAPersonsDays() {
        AttendanceRecord late = day(ann, today, "09:25:00", "");
        late.setIsLate(true);
        late.setLateTime("15");
        DbManager.getInstance().updateAttendanceRecord(late);

        HomeActivity home = statisticsTab();
        View week = page(home, 1, WeekMonthFragment.class);
        String[] range = text(week, R.id.tv_time).split("-");
        // Comparing strings orders these dates because they are written year first in fixed-width
        // fields, as in 2024.01.31, so today must fall inside the shown week.
        assertTrue(range[0].compareTo(today) <= 0 && today.compareTo(range[1]) <= 0);
        assertEquals(home.getString(R.string.person_num, 1), text(week, R.id.tv_late_num));
        assertEquals(home.getString(R.string.person_num, 0), text(week, R.id.tv_earl_num));

        // The late row opens the list with the LATE type and the page's own range, passed in the
        // type, startDate and endDate extras.
        week.findViewById(R.id.rl_late).performClick();
        StatisticsListActivity list = open(home, StatisticsListActivity.class);
        assertEquals(AttendanceType.LATE.getType(), list.getIntent().getIntExtra("type", 0));
        assertEquals(range[0], list.getIntent().getStringExtra("startDate"));
        assertEquals(range[1], list.getIntent().getStringExtra("endDate"));
        settle();
        View annRow = row(list.findViewById(R.id.rv_late), "Ann");
        // Ann's row shows her one late day in the week.
        assertEquals(home.getString(R.string.num, "1"), text(annRow, R.id.tv_num));
        // the same list brought back from the recent screens carries the launcher's flags too
        StatisticsListActivity recent = launch(StatisticsListActivity.class, new Intent(list.getIntent())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        // After a relaunch from the recent screens, the title and Ann's row must come back from
        // the intent alone.
        settle();
        assertTrue(shows(recent.findViewById(R.id.title), home.getString(R.string.be_late_list)));
        assertTrue(shows(recent.findViewById(R.id.rv_late), "Ann"));

        // Ann's row opens her own details. The title is type_details wrapped around the late-list
        // name, and today's row shows her 15 minutes.
        annRow.performClick();
        StatisticsListDetailsActivity person = open(list, StatisticsListDetailsActivity.class);
        settle();
        assertTrue(shows(person.findViewById(R.id.title), home.getString(R.string.type_details, home.getString(R.string.be_late_list))));
        View day = row(person.findViewById(R.id.rv_late), today);
        assertEquals(home.getString(R.string.be_late_minutes, "15"), text(day, R.id.tv_content_time));

        // In month view the page shows the current year and month, and it still counts one late
        // person because today lies in both ranges.
        week.findViewById(R.id.rb_month).performClick();
        settle();
        assertEquals(DateUtils.getYearMonth(new Date()), text(week, R.id.tv_time));
        assertEquals(home.getString(R.string.person_num, 1), text(week, R.id.tv_late_num));
    }

    @Test
    public void weekArrowsKeepWithinTheDaysThatHaveAttendance() throws Exception {
        // With no records stored, the right arrow from the current week is refused with a toast,
        // and the start date stays put.
        HomeActivity home = statisticsTab();
        View week = page(home, 1, WeekMonthFragment.class);
        String[] shown = text(week, R.id.tv_time).split("-");
        week.findViewById(R.id.iv_right).performClick();
        assertEquals("无考勤数据", toast());
        assertEquals(shown[0], text(week, R.id.tv_time).split("-")[0]);

        // The left arrow moves back a whole week, so the new end is the day before the old start,
        // as DateUtils.subDay gives it.
        week.findViewById(R.id.iv_left).performClick();
        settle();
        String[] previous = text(week, R.id.tv_time).split("-");
        assertEquals(DateUtils.subDay(shown[0]), previous[1]);
        // The earlier week has no late records, so the late row shows no_late_info instead of
        // opening a list.
        week.findViewById(R.id.rl_late).performClick();
        assertEquals(home.getString(R.string.no_late_info), toast());
    }

    @Test
    public void monthArrowsStepBackOverTheNewYear() {
        HomeActivity home = statisticsTab();
        View month = page(home, 1, WeekMonthFragment.class);
        month.findViewById(R.id.rb_month).performClick();
        View mine = page(home, 2, MineFragment.class);
        // The month page and the manager's page are stepped the same way. The loop ends only once
        // a January is shown, so it needs each left click to move one month back.
        for (View page : new View[] {month, mine}) {
            while (!text(page, R.id.tv_time).endsWith(".01")) {
                page.findViewById(R.id.iv_left).performClick();
            }
            // One more step back from January must cross into December of the year before.
            page.findViewById(R.id.iv_left).performClick();
            String december = text(page, R.id.tv_time);
            assertTrue(december.endsWith(".12"));
            page.findViewById(R.id.rl_attendance_report).performClick();
            AttendanceReportActivity report = open(home, AttendanceReportActivity.class);
            // A report opened from that December runs from its 1st to its 31st.
            assertEquals(december + ".01", text(report, R.id.tv_start_time));
            assertEquals(december + ".31", text(report, R.id.rv_end_time));
        }
    }

    @Test
    public void withNoFirstUseStoredTheArrowsHaveNoLowerLimit() throws Exception {
        // An empty first-use value is stored before the home screen opens, so the pages read it
        // when they build their arrows.
        SPManager.put(AiGuardConstants.SP_TIME_FIRST_USE, "");
        HomeActivity home = statisticsTab();
        View week = page(home, 1, WeekMonthFragment.class);
        String[] shown = text(week, R.id.tv_time).split("-");
        // The right arrow is still refused, and the left arrow still moves back a week.
        week.findViewById(R.id.iv_right).performClick();
        assertEquals("无考勤数据", toast());
        week.findViewById(R.id.iv_left).performClick();
        assertEquals(DateUtils.subDay(shown[0]), text(week, R.id.tv_time).split("-")[1]);
        week.findViewById(R.id.rb_month).performClick();
        week.findViewById(R.id.iv_left).performClick();
        // The expected month is built from the first of this month minus one month. For example, 1
        // March becomes 1 February, which is then formatted as year and month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, -1);
        assertEquals(DateUtils.getYearMonth(c.getTime()), text(week, R.id.tv_time));
    }

    @Test
    public void resultsArrivingAfterTheScreensCloseAreLeftUnshown() {
        // The day page and the manager's page are visited first, so after the week page every page
        // has a view.
        HomeActivity home = statisticsTab();
        View real = page(home, 0, RealFragment.class);
        page(home, 2, MineFragment.class);
        // the week page in the middle keeps its two neighbours
        page(home, 1, WeekMonthFragment.class);
        // The details screen is opened and loaded too, so its tab fragments take part below.
        real.findViewById(R.id.ll_details).performClick();
        ClockInDetailsActivity details = open(home, ClockInDetailsActivity.class);
        settle();
        // Fragments are gathered while the managers still hold them: the details screen's own, and
        // the children of each home page, where the page content lives.
        List<Fragment> shown = new ArrayList<>(details.getSupportFragmentManager().getFragments());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            shown.addAll(f.getChildFragmentManager().getFragments());
        }
        // Every controller in screens is closed, so the callbacks below reach views of screens
        // already destroyed.
        for (ActivityController<?> c : screens) {
            close(c);
        }
        // each result comes back as its presenter hands it over; none may throw
        List<StatisticsBean> late = Collections.singletonList(new StatisticsBean(AttendanceType.LATE.getType(), null, 1, 5));
        // Each fragment gets the callback of the view interface it implements. The values are only
        // fed in and never asserted.
        for (Fragment f : shown) {
            if (f instanceof RealView) {
                ((RealView) f).onSuccess(new RealDataBean(3, 2, 1, 1, 0, 0, 2), true, false);
            } else if (f instanceof WeekMonthView) {
                ((WeekMonthView) f).onSuccess(late);
            } else if (f instanceof MineView) {
                ((MineView) f).onSuccess(late);
            } else if (f instanceof DetailsView) {
                ((DetailsView) f).onSuc(Collections.emptyList());
            }
        }
        // Pumping lets any work the callbacks posted run as well; the test passes if nothing
        // throws.
        pump(100);
    }

    @Test
    public void mineShowsTheManagersOwnMonth() {
        // The manager is member 1. The record is late by 5 minutes and is also marked missing with
        // exception type 1.
        MemberBean admin = member(1, "Admin");
        AttendanceRecord r = day(admin, today, "09:05:00", "");
        r.setIsLate(true);
        r.setLateTime("5");
        r.setIsMissing(true);
        r.setExceptionType(1);
        DbManager.getInstance().updateAttendanceRecord(r);

        HomeActivity home = statisticsTab();
        View mine = page(home, 2, MineFragment.class);
        assertEquals(DateUtils.getYearMonth(new Date()), text(mine, R.id.tv_time));
        // num_minutes takes the late count and the late minutes, here 1 and 5.
        assertEquals(home.getString(R.string.num_minutes, "1", "5"), text(mine, R.id.tv_late_num));
        assertEquals(home.getString(R.string.num, "1"), text(mine, R.id.tv_missing_num));
        assertEquals(home.getString(R.string.num, "0"), text(mine, R.id.tv_overtime_num));

        // The late row opens details straight away with the id extra 1, the manager's member id,
        // rather than a list of all staff.
        mine.findViewById(R.id.rl_late).performClick();
        StatisticsListDetailsActivity own = open(home, StatisticsListDetailsActivity.class);
        assertEquals(1L, own.getIntent().getLongExtra("id", 0));
        settle();
        assertTrue(shows(own.findViewById(R.id.rv_late), "Admin"));
        // Today's row in the manager's details must show the 09:05 clock-in.
        assertTrue(shows(row(own.findViewById(R.id.rv_late), today), "09:05:00"));
    }

    /**
     * Returns the rv_late list of the first fragment of the given type, since each kind of tab or
     * page keeps its rows in a view with that id.
     */
    private static RecyclerView list(java.util.List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rv_late);
            }
        }
        // Fails with the type's name when no such fragment was found, rather than with a null
        // view.
        throw new AssertionError("no " + type.getSimpleName());
    }

}
