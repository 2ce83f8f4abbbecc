/*
 * Shared base for the attendance tests, with static helpers that write members, groups and day
 * records straight into the DbManager store, and screen helpers that open, inspect and wait on the
 * running app. The usual order is member(), then group(), then join(): join copies the group's id
 * onto each member and writes the member back, so both must already be stored. Anything that reads
 * figures the app works out waits first in settle(), which reads the app's worker pool out of
 * AwThreadUtil by reflection. Intents passed between screens go through delivered(), a parcel
 * round trip, so the extras a screen receives are copies of the test's objects.
 */
package com.dorteto.aiguard.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.AppTest;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.fragment.StatisticsFragment;
import com.dorteto.basics.utils.AwThreadUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Attendance jobs: members and groups as the app stores them, screens opened and results handed back as between screens. */
public abstract class AttendanceAppTest extends AppTest {

    /** First use is set as SplashActivity sets it. */
    @Before
    public void firstUse() {
        // JUnit 4 runs a superclass @Before before a subclass's own, so this value is stored
        // before any subclass setup runs; the fixed date keeps it independent of the clock.
        SPManager.put(AiGuardConstants.SP_TIME_FIRST_USE, "2024-01-01");
    }

    /** A staff member as adding one leaves it: type 1, created on the device. */
    protected static MemberBean member(long id, String name) {
        // The job number is "J" plus the id, so id 2 gives "J2"; the creation time is read from
        // the clock.
        MemberBean m = new MemberBean(id, name, "J" + id, "", "", "", 1, 1, false,
                System.currentTimeMillis(), 0, 0, null, false, "");
        // The same bean is returned, and join() later mutates it and writes it back.
        DbManager.getInstance().insertMember(m);
        return m;
    }

    /** Members put in a group as saving the group leaves them. */
    protected static void join(AttendGroupBean group, String effectiveDate, MemberBean... members) {
        // With no members the loop does nothing; each member gets the group id as it stands on the
        // bean after group() stored it.
        for (MemberBean m : members) {
            m.setGroupId(group.getGroupId());
            m.setSelected(true);
            m.setAttendanceEffectiveAtDate(effectiveDate);
            DbManager.getInstance().updateMember(m);
        }
    }

    /** A group as AddNewAttendGroupActivity saves it: 09:00-18:00, late after 09:10, early before 17:30, overtime from 19:00. */
    protected static AttendGroupBean group(String name, String cycle, String generatedDate) {
        // The times are fixed strings the rule tests count minutes against; for example, a 09:25
        // pass is 15 minutes past the 09:10 late limit.
        AttendGroupBean g = new AttendGroupBean(null, name, "09:00", "18:00", "09:10", "17:30", "19:00",
                AiGuardApplication.getApplication().getString(R.string.after_work_one_hour), "11:00", "23:59",
                generatedDate, cycle);
        DbManager.getInstance().insertAttendGroup(g);
        return g;
    }

    /** The seven days as AttendCycleSettingActivity returns them, Monday to Friday always selected. */
    protected static String cycle(boolean saturday, String saturdayOff, boolean bigSmallWeek, boolean sunday) {
        // The names are in Monday-first order, so index 5 is Saturday and index 6 is Sunday.
        int[] names = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday,
                R.string.saturday, R.string.sunday};
        List<WeekDayBean> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Indexes 0 to 4 are always selected, and 5 and 6 follow their flags; only Saturday
            // carries an off time, so cycle(true, "12:00", false, false) gives a selected Saturday
            // ending at 12:00 and an unselected Sunday.
            days.add(new WeekDayBean(AiGuardApplication.getApplication().getString(names[i]),
                    i < 5 || (i == 5 && saturday) || (i == 6 && sunday), i == 5 ? saturdayOff : ""));
        }
        // The big/small-week flag goes only on the Saturday entry.
        days.get(5).setBigSmallWeek(bigSmallWeek);
        // group() stores this fastjson string as the group's cycle.
        return JSON.toJSONString(days);
    }

    /** A day's record as the calculation stores it; the caller marks it late, missing and so on. */
    protected static AttendanceRecord day(MemberBean m, String date, String onDuty, String offDuty) {
        AttendanceRecord r = new AttendanceRecord();
        r.setPersonId(m.getId());
        r.setPersonName(m.getName());
        r.setJobNumber(m.getJobNumber());
        // The group id is copied from the member, so call this after join() or the record carries
        // the member's earlier group.
        r.setGroupId(m.getGroupId());
        r.setAttendanceDate(date);
        r.setOnDutyTime(onDuty);
        r.setOffDutyTime(offDuty);
        r.setIsClockIn(true);
        r.setUsedAsAttendance(true);
        DbManager.getInstance().insertAttendanceRecord(r);
        return r;
    }

    /** The home screen's statistics tab, as the logged-in admin reaches it. */
    protected HomeActivity statisticsTab() {
        HomeActivity home = connectedHome();
        tab(home, R.id.home_statistics);
        return home;
    }

    /** The statistics tab's page (its tab chosen) once its figures are in. */
    protected static View page(HomeActivity home, int tab, Class<? extends Fragment> type) {
        ((TabLayout) home.findViewById(R.id.tl)).getTabAt(tab).select();
        // After the tab is selected, the main looper gets a short run, and settle() then waits for
        // the worker pool, so the fragment's figures are loaded before its view is returned.
        pump(100);
        settle();
        // Only children of a StatisticsFragment are searched; the first child of the wanted type
        // wins, and its view is returned as is.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return child.getView();
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The screen the activity opened, started from the intent it sent as the system delivers it (extras copied). */
    protected <T extends Activity> T open(Activity from, Class<T> type) {
        // next(type) gives the intent sent for that class; it crosses a parcel before launch, so
        // the screen never shares extras with the test.
        return launch(type, delivered(next(type)));
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    protected static void giveBack(Activity parent, Activity child) {
        // The child's own intent serves as the request, and its result intent is parcel-copied
        // like a real hand-back.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), delivered(shadowOf(child).getResultIntent()));
        pump(50);
    }

    /** An intent passed through a parcel, as between screens: its serializable extras arrive as copies. */
    private static Intent delivered(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            // The parcel must be rewound to position 0 after writing, or reading would start at
            // the end.
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            // Serializable extras of app classes are read with the test's class loader.
            copy.setExtrasClassLoader(AttendanceAppTest.class.getClassLoader());
            return copy;
        } finally {
            // Recycling in finally returns the parcel even if reading throws.
            p.recycle();
        }
    }

    /** The list row showing this text. */
    protected static View row(RecyclerView rv, String text) {
        // Only laid-out children are visited, so rows scrolled out of view are not found; the
        // first matching row wins.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static boolean shows(View v, String text) {
        return find(v, text, false) != null;
    }

    protected static String text(View root, int id) {
        // The id must name a TextView in root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the app until its worker pool has nothing left to do. */
    protected static void settle() {
        ThreadPoolExecutor pool = pool();
        // The wait ends when no task is running and none is queued, with 5000 as the limit; a last
        // short pump then lets the main thread run once the pool has emptied.
        pumpUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 5000);
        pump(50);
    }

    /** The app's worker pool. */
    protected static ThreadPoolExecutor pool() {
        try {
            // The field is static, so it is read with a null target; any reflection failure
            // becomes an AssertionError.
            Field f = AwThreadUtil.class.getDeclaredField("defaultExecutor");
            f.setAccessible(true);
            return (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
