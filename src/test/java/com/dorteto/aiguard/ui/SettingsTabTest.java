/*
 * Base for the settings-tab tests: settingsTab() reaches the tab on the connected home screen, and
 * paramSetting() opens the parameters screen from it. secondDeviceAndAdmin() adds a second stub
 * and an admin with a password, for the tests that add or switch devices. The @After method stops
 * that stub whenever one was started. savedWithoutTimeout() checks the screen after a save's
 * answer, and slide() drives a seek bar.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorteto.aiguard.AppTest;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.ParamSettingActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import devicestub.DeviceStub;

/** The home screen's settings tab, reached by the admin after login, connected to the device. */
abstract class SettingsTabTest extends AppTest {
    /** A blank device on a second loopback address at the device port, for the jobs that add or switch devices. */
    protected DeviceStub second;

    /**
     * Starts the second device; the admin as adding and logging in leave it: member 1 with face
     * photo and password.
     */
    protected void secondDeviceAndAdmin() throws Exception {
        second = new DeviceStub("127.0.0.2", AiGuardConstants.SOCKET_PORT);
        second.start();
        String photo = jpeg(new File(AiGuardConstants.PATH_AIGUARD_ORIGIN, "admin.jpg"));
        DbManager.getInstance().insertMember(new MemberBean(1L, "Admin", "A001", photo, "123456", "",
                0, 0, false, System.currentTimeMillis(), 0, 0, null, false, ""));
        loggedInAdmin();
        // Set by hand to match the password stored for the admin just above.
        AiGuardConstants.CURRENT_PWD = "123456";
    }

    @After
    public void stopSecondDevice() {
        // Null in tests that never asked for a second device.
        if (second != null) {
            second.stop();
        }
    }

    protected HomeActivity settingsTab() {
        HomeActivity home = connectedHome();
        tab(home, R.id.home_setting);
        return home;
    }

    /** The parameters screen, from the settings tab's row. */
    protected ParamSettingActivity paramSetting() {
        HomeActivity home = settingsTab();
        click(home, R.id.rl_param);
        return launch(ParamSettingActivity.class, next(home));
    }

    /** After a save's answer: the saving box is closed, and no timeout bar follows within 16 s. */
    protected static void savedWithoutTimeout(Activity a) {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Advances the main looper one second at a time for 16 s and checks after each step, so a
        // timeout message that shows and then leaves is still caught.
        for (int s = 0; s < 16; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(shows(a, a.getString(R.string.net_time_out)));
        }
    }

    /** Touches the seek bar at this fraction of its width, as a finger drags it there. */
    protected static void slide(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        // A down and an up at the same x, 50 ms apart, act as a tap; the bar takes the value at x,
        // so 1f gives its maximum.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
