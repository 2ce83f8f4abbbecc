package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The administrator's home screen as login leaves it, connected to the device: where the member, visitor and record jobs start. */
public abstract class PeopleTest extends AppTest {
    private final Map<Activity, ActivityController<?>> screens = new LinkedHashMap<>();
    HomeActivity homeScreen;

    @Before
    public void appDirsAndAndroidId() {
        // the app's folders, as SplashActivity makes them
        AiGuardConstants.initDir(RuntimeEnvironment.getApplication());
        // the phone's Android id, which the app reads from Settings.System for its token
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3c9e0f5a7d21b846");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens.values()) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or stopped by the test
            }
        }
        AiGuardConstants.roleType = 0;
    }

    /** Home as LoginActivity leaves the administrator: logged in, connected to the device. */
    protected HomeActivity home() {
        AiGuardConstants.roleType = 1;
        AiGuardConstants.LOGIN_STATE = true;
        AiGuardConstants.CURRENT_ACCOUNT = "1";
        saveDeviceIp();
        connect();
        pumpUntil(() -> AiGuardApplication.mDeviceConfigBean != null, 3000);
        homeScreen = show(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        pump(300);
        return homeScreen;
    }

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.put(c.get(), c);
        pump(100);
        return c.get();
    }

    /** Taps the bottom bar item and returns the tab's fragment. */
    protected <F extends Fragment> F tab(int menuId, Class<F> type) {
        ((BottomNavigationView) homeScreen.findViewById(R.id.bv_home_navigation)).setSelectedItemId(menuId);
        pump(100);
        for (Fragment f : homeScreen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Opens the screen that `from` started, which then covers it. */
    protected <T extends Activity> T open(Activity from, Class<T> type) {
        Intent i = next(from);
        assertNotNull("no screen opened", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        screens.get(from).pause().stop();
        return show(type, i);
    }

    /** Back on `to` when the screen it opened has finished, with that screen's result. */
    protected void back(Activity to, Activity done) {
        screens.get(to).restart();
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        screens.get(to).resume();
        pump(100);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        pump(100);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void save(Activity a) {
        clickText(a, R.string.visitor_add_finish);
        pump(100);
    }

    /** The row at this position of the list, laid out. */
    protected static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The content of the popup menu last shown. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Whether some view on the screen shows this text. */
    protected static boolean shows(Activity a, String text) {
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

    /** The OK button of the dialog on top. */
    protected static void ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)).performClick();
        pump(100);
    }

    /** Sets the picker dialog on top to these values, column by column, and confirms. */
    protected static void pick(int... values) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        for (int i = 0; i < values.length; i++) {
            columns.get(i).setValue(values[i]);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pump(100);
    }

    private static void collect(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) {
            into.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** The CookieBar over the screen: its message, and "blue" or "red". */
    protected static String bar(Activity a) {
        TextView bar = a.getWindow().getDecorView().findViewWithTag("CookieBar");
        if (bar == null) {
            return null;
        }
        int color = ((ColorDrawable) bar.getBackground()).getColor();
        return bar.getText() + (color == ContextCompat.getColor(a, R.color.bar_blue) ? " (blue)"
                : color == ContextCompat.getColor(a, R.color.bar_red) ? " (red)" : " (other)");
    }

    /** The photo dialog's gallery entry, then the picker hands back this image as PictureSelector does. */
    protected static void pickPhoto(Activity a, String path) {
        click(a.getWindow().getDecorView(), R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_gallery).performClick();
        Intent gallery = next(a);
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), gallery.getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setMimeType("image/jpeg");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        pump(100);
    }

    /** A small JPEG file, as a camera or gallery leaves one. */
    protected static String jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    /** A member or visitor as an earlier add left it on the phone: created, its photo among the app's own. */
    protected static MemberBean stored(long id, String name, String number, int type, long start, long end) throws Exception {
        String photo = new File(AiGuardConstants.PATH_AIGUARD_ORIGIN, "p" + id + ".pic").getPath();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo));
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
            ts[i] = "2020-01-01 00:00:00";
            names[i] = "P" + ids[i];
        }
        deviceHolds(ts, names, ids);
    }

    private void deviceHolds(String[] ts, String[] names, long[] ids) throws Exception {
        int before = Collections.frequency(device.getReceivedTypes(), "create_person_req");
        try (Socket s = new Socket("127.0.0.1", device.getPort())) {
            OutputStream out = s.getOutputStream();
            for (int i = 0; i < ids.length; i++) {
                JSONObject p = new JSONObject().fluentPut("person_id", ids[i]).fluentPut("name", names[i])
                        .fluentPut("employee_card_id", "X" + ids[i]).fluentPut("id_no", "X" + ids[i]).fluentPut("person_ts", ts[i]);
                out.write((new JSONObject().fluentPut("type", "create_person_req").fluentPut("data", p).toJSONString() + "\0")
                        .getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
            assertTrue(device.waitFor("create_person_req", before + ids.length, 5000));
        }
    }
}
