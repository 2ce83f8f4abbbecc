/*
 * Drives the manager's HomeActivity under Robolectric against the test device held in the
 * inherited device field. The first test builds the expected page list and bottom-bar item list
 * from the same flags the app reads, ModeUtils.isGuardMode() and
 * AiGuardConstants.FUN_ATTENDANCE_OPEN, so it holds in every build flavour. It then checks that
 * the pager and the bar stay in step in both directions and that the services start in the
 * expected order. The other tests cover the open-door button with the device present and with it
 * gone, and the two-press back exit.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Menu;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.service.AttendanceService;
import com.dorteto.aiguard.service.OverdueDeleteService;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.fragment.HomeFragment;
import com.dorteto.aiguard.ui.fragment.SettingsFragment;
import com.dorteto.aiguard.ui.fragment.StaffFragment;
import com.dorteto.aiguard.ui.fragment.StatisticsFragment;
import com.dorteto.aiguard.ui.fragment.TempRecordFragment;
import com.dorteto.aiguard.ui.fragment.VisitorFragment;
import com.dorteto.aiguard.utils.ModeUtils;
import com.dorteto.base.adapter.BaseFragmentAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The manager's home screen: its pages, the door, and leaving. */
public class HomeTest extends EntryTest {

    @Test
    public void homeShowsTheFlavoursPagesWithABarThatFollowsThemAndStartsItsServices() throws Exception {
        HomeActivity home = home();
        // Page order is the first page, staff, optional statistics, optional visitor, then
        // settings. Guard mode with attendance on gives five pages (HomeFragment, StaffFragment,
        // StatisticsFragment, VisitorFragment, SettingsFragment), while the other mode with
        // attendance off gives three (TempRecordFragment, StaffFragment, SettingsFragment).
        List<Class<?>> pages = new ArrayList<>(Arrays.asList(
                ModeUtils.isGuardMode() ? HomeFragment.class : TempRecordFragment.class, StaffFragment.class));
        // items must stay index-aligned with pages, so every add to one list below is matched by
        // an add to the other.
        List<Integer> items = new ArrayList<>(Arrays.asList(R.id.menu_home, R.id.home_staff));
        if (AiGuardConstants.FUN_ATTENDANCE_OPEN) {
            pages.add(StatisticsFragment.class);
            items.add(R.id.home_statistics);
        }
        if (ModeUtils.isGuardMode()) {
            pages.add(VisitorFragment.class);
            items.add(R.id.home_visitor);
        }
        pages.add(SettingsFragment.class);
        items.add(R.id.home_setting);

        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        BottomNavigationView bar = home.findViewById(R.id.bv_home_navigation);
        PagerAdapter adapter = pager.getAdapter();
        Menu menu = bar.getMenu();
        assertEquals(pages.size(), adapter.getCount());
        assertEquals(items.size(), menu.size());
        for (int i = 0; i < pages.size(); i++) {
            // getItem is reached through BaseFragmentAdapter because PagerAdapter declares no
            // getItem. Comparing classes rather than instances keeps the check independent of how
            // the fragments are made.
            assertEquals(pages.get(i), ((BaseFragmentAdapter<?>) adapter).getItem(i).getClass());
            assertEquals((int) items.get(i), menu.getItem(i).getItemId());
            pager.setCurrentItem(i);
            // Letting queued work run before the bar's selection is read gives the page change
            // time to reach the bar.
            pump(50);
            assertEquals("bar follows page " + i, (int) items.get(i), bar.getSelectedItemId());
        }
        // The first loop left the pager on the last page, so walking the bar in reverse makes
        // every click after the first a real move of the pager.
        for (int i = pages.size() - 1; i >= 0; i--) {
            bar.findViewById(items.get(i)).performClick();
            pump(50);
            assertEquals("page follows bar item " + i, i, pager.getCurrentItem());
        }

        Application app = RuntimeEnvironment.getApplication();
        if (AiGuardConstants.FUN_ATTENDANCE_OPEN) {
            // getNextStartedService hands out started services in start order. The attendance
            // service, when its flag is on, must therefore be started before OverdueDeleteService,
            // or the next assertion reads the wrong one.
            assertEquals(AttendanceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        assertEquals(OverdueDeleteService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void homeOpenDoorSendsOneDeviceCtrlAndShowsTheResult() throws Exception {
        HomeActivity home = home();
        click(home, R.id.iv_open_door);
        // The second press is deliberate: the count of device_ctrl_req below must still be exactly
        // 1.
        click(home, R.id.iv_open_door);
        pumpUntil(() -> home.getString(R.string.open_door_suc).equals(cookie(home)), 3000);
        assertEquals(1, Collections.frequency(device.getReceivedTypes(), "device_ctrl_req"));
        assertTrue(home.findViewById(R.id.tv_open).isShown());
    }

    @Test
    public void homeOpenDoorWithTheDeviceGoneSaysItIsNotConnected() throws Exception {
        HomeActivity home = home();
        // The app must first notice the stop, seen as the disconnect toast and connectSuccess
        // turning false, before the button is tried.
        device.stop();
        pumpUntil(() -> home.getString(R.string.str_disconnect, "127.0.0.1").equals(toast()), 3000);
        assertFalse(AiGuardApplication.connectSuccess);
        // Clearing toasts makes toast() below read only the one the click shows, not the
        // disconnect one.
        ShadowToast.reset();
        click(home, R.id.iv_open_door);
        assertEquals(home.getString(R.string.device_not_connect), toast());
        // Pumping 600 gives any request time to reach the device, so its absence afterwards is
        // meaningful.
        pump(600);
        assertFalse(device.getReceivedTypes().contains("device_ctrl_req"));
    }

    @Test
    public void doubleBackPressLeavesTheApp() throws Exception {
        HomeActivity home = home();
        // The first press only warns and leaves the activity running. The second, with no pump
        // between them, finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.home_exit_hint), toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
