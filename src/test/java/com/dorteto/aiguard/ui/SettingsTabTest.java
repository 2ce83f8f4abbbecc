package com.dorteto.aiguard.ui;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorteto.aiguard.AppTest;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The home screen's settings tab, reached by the admin after login, connected to the device. */
abstract class SettingsTabTest extends AppTest {

    /** The admin as adding and logging in leave it: member 1 with face photo and password. */
    protected void loginAdmin() throws Exception {
        // The phone's id, which DeviceManager reads for its token; Android answers this System read from
        // the Secure table, Robolectric keeps the tables apart and leaves it unset.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        File photo = new File(AiGuardConstants.PATH_AIGUARD_ORIGIN, "admin.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        DbManager.getInstance().insertMember(new MemberBean(1L, "Admin", "A001", photo.getPath(), "123456", "",
                0, 0, false, System.currentTimeMillis(), 0, 0, null, false, ""));
        AiGuardConstants.roleType = 1;
        AiGuardConstants.LOGIN_STATE = true;
        AiGuardConstants.CURRENT_ACCOUNT = "1";
        AiGuardConstants.CURRENT_PWD = "123456";
    }

    protected HomeActivity settingsTab() {
        saveDeviceIp();
        connect();
        HomeActivity home = launch(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_setting);
        pump(100);
        return home;
    }

    /** Turns the latest picker's columns to these values and taps OK. */
    protected static void pick(int... values) {
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        for (int i = 0; i < values.length; i++) {
            columns.get(i).setValue(values[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Touches the seek bar at this fraction of its width, as a finger drags it there. */
    protected static void slide(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Whether the screen shows this text, e.g. in a CookieBar laid over it. */
    protected static boolean shows(android.app.Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void click(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        pump(100);
    }
}
