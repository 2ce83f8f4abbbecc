/*
 * Base for the tests that start from the administrator's home screen connected to the device stub.
 * home() keeps the home activity in homeScreen, which tab() needs, so home() must run first.
 * open() and back() move between screens through the controllers kept in screens: they pause the
 * covered screen, then bring it back with the finished screen's result. stored() puts members into
 * the phone's database with a photo file. deviceHolds() writes persons to the stub over its own
 * socket as create_person_req messages and waits until the stub has counted them.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.AppTest;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.utils.TimeUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The administrator's home screen as login leaves it, connected to the device: where the member, visitor and record jobs start. */
public abstract class PeopleTest extends AppTest {
    /**
     * Set only by home(); tab() fails on a null value, so tests call home() before tab().
     */
    HomeActivity homeScreen;

    /** Home as LoginActivity leaves the administrator: logged in, connected to the device. */
    protected HomeActivity home() {
        loggedInAdmin();
        homeScreen = connectedHome();
        return homeScreen;
    }

    /** Taps the bottom bar item and returns the tab's fragment. */
    protected <F extends Fragment> F tab(int menuId, Class<F> type) {
        // Clicks the menu item, then returns the first fragment of the requested class; a tab that
        // is not attached ends in an AssertionError.
        tab(homeScreen, menuId);
        for (Fragment f : homeScreen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Opens the screen that `from` started, which then covers it. */
    protected <T extends Activity> T open(Activity from, Class<T> type) {
        Intent i = next(type);
        // The opener is paused and stopped before the new screen launches, the order Android gives
        // an activity that is being covered.
        screen(from).pause().stop();
        return launch(type, i);
    }

    /** Back on `to` when the screen it opened has finished, with that screen's result. */
    protected void back(Activity to, Activity done) {
        screen(to).restart();
        // The result is delivered between restart and resume, as Android does on return, so code
        // in onActivityResult runs before onResume.
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        screen(to).resume();
        pump(100);
    }

    private ActivityController<?> screen(Activity a) {
        // Matches by identity against the controllers kept for launched screens; a screen created
        // outside launch() is not found and fails.
        for (ActivityController<?> c : screens) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError("not launched: " + a);
    }

    /** The row at this position of the list, laid out. */
    protected static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // A RecyclerView creates view holders only once laid out, so it is measured and laid out
        // at a fixed 1080 by 1920 first. A position with no bound row still gives null, and the
        // call then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The content of the popup menu last shown. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A get_person_list_rsp as the device sends it, with this envelope code and data. */
    protected void personList(int code, JSONObject data) {
        // The envelope mimics a device reply and enters the listener directly, so tests can hand
        // the app codes and data the stub would not send. The message field is always "refused".
        AiGuardApplication.getApplication().socketResponseListener.dataResponse("127.0.0.1", device.getPort(),
                new JSONObject().fluentPut("type", "get_person_list_rsp").fluentPut("code", code).fluentPut("msg", "refused")
                        .fluentPut("data", data).toJSONString().getBytes(StandardCharsets.UTF_8));
        pump(100);
    }

    /** The OK button of the dialog on top. */
    protected static void ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)).performClick();
        pump(100);
    }

    /** The CookieBar over the screen: its message, and "blue" or "red". */
    protected static String bar(Activity a) {
        TextView bar = cookieBar(a);
        if (bar == null) {
            return null;
        }
        // Expects a plain colour background and compares it with the two resource colours,
        // appending " (blue)", " (red)" or " (other)" to the bar's text.
        int color = ((ColorDrawable) bar.getBackground()).getColor();
        return bar.getText() + (color == ContextCompat.getColor(a, R.color.bar_blue) ? " (blue)"
                : color == ContextCompat.getColor(a, R.color.bar_red) ? " (red)" : " (other)");
    }

    /** A member or visitor as an earlier add left it on the phone: created, its photo among the app's own. */
    protected static MemberBean stored(long id, String name, String number, int type, long start, long end) throws Exception {
        // The photo is written under the app's origin folder as p<id>.pic, for example p2.pic for
        // id 2.
        String photo = jpeg(new File(AiGuardConstants.PATH_AIGUARD_ORIGIN, "p" + id + ".pic"));
        MemberBean m = new MemberBean(id, name, number, photo, "", "", type, 1, false,
                System.currentTimeMillis() - 60000 * id, start, end, null, false, "");
        DbManager.getInstance().insertMember(m);
        return m;
    }

    /** Persons the device holds, put there over the protocol as an app does, with the person_ts of the phone's rows. */
    protected void deviceHolds(MemberBean... stored) throws Exception {
        String[] ts = new String[stored.length];
        String[] names = new String[stored.length];
        long[] ids = new long[stored.length];
        for (int i = 0; i < stored.length; i++) {
            // Each person_ts is the phone row's create time in TimeUtils format, so the device
            // copy matches the phone's row.
            ts[i] = TimeUtils.format(stored[i].getCreateTime());
            names[i] = stored[i].getName();
            ids[i] = stored[i].getId();
        }
        deviceHolds(ts, names, ids);
    }

    /** Persons the device holds with these ids, put there by some other phone at another time. */
    protected void deviceHolds(long... ids) throws Exception {
        String[] ts = new String[ids.length];
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A fixed person_ts and the name P<id>, for example P9 for id 9, stand for persons
            // another phone created.
            ts[i] = "2020-01-01 00:00:00";
            names[i] = "P" + ids[i];
        }
        deviceHolds(ts, names, ids);
    }

    private void deviceHolds(String[] ts, String[] names, long[] ids) throws Exception {
        // Counts the create_person_req messages received earlier, so the wait below looks only for
        // this call's messages.
        int before = Collections.frequency(device.getReceivedTypes(), "create_person_req");
        try (Socket s = new Socket("127.0.0.1", device.getPort())) {
            OutputStream out = s.getOutputStream();
            for (int i = 0; i < ids.length; i++) {
                send(out, "create_person_req", new JSONObject().fluentPut("person_id", ids[i]).fluentPut("name", names[i])
                        .fluentPut("employee_card_id", "X" + ids[i]).fluentPut("id_no", "X" + ids[i]).fluentPut("person_ts", ts[i]));
            }
            // Waits up to 5 s for the stub to have received every create; the socket is closed
            // only after that.
            assertTrue(device.waitFor("create_person_req", before + ids.length, 5000));
        }
    }
}
