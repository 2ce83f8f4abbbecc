/*
 * Robolectric base class for the app's job tests. Setup grants permissions, drops singletons and
 * static connection state, and starts a DeviceStub; teardown closes the screens newest first,
 * releases the socket and stops the DeviceStub. Tests move the app forward only through pump,
 * which advances the paused main looper and sleeps in real time so the socket threads can answer.
 * The helpers built on it are launch, which records every screen so teardown can close it, and
 * pumpUntil, which polls a condition. View helpers walk the view tree depth-first to find texts,
 * number pickers and toast contents.
 */
package com.dorteto.aiguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.blankj.utilcode.util.SPUtils;
import com.dorteto.socket.SocketManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import devicestub.DeviceStub;

/**
 * Base of the app's job tests: the app as its host runs it, with the permissions a user grants,
 * and the device stand-in on a free loopback port that the app's own IP and port settings point at.
 * Static state the app keeps between screens is reset, as a fresh process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * KeepAliveTest replaces this field when it brings a device back, so stopDevice always stops
     * whichever DeviceStub is current.
     */
    protected DeviceStub device;
    /** The screens the test started, in the order it started them. */
    protected final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startDevice() throws Exception {
        // Granted before anything else runs, so the app's runtime checks for storage and phone
        // state pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Runs before the other setup steps, so none of them reaches a DbManager or SPUtils object
        // bound to the previous test's Application.
        freshProcess();
        // the app's folders, as SplashActivity makes them
        AiGuardConstants.initDir(RuntimeEnvironment.getApplication());
        // the phone's id, from which DeviceManager.getToken makes this phone's token (a phone answers
        // Settings.System's android_id from Settings.Secure; Robolectric keeps the two apart)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0c9e3b7d2468");
        // Port 0 leaves the choice of port to the system, which is why getPort is read only after
        // start.
        device = new DeviceStub(0);
        device.start();
        // The app connects wherever these statics point, so they are aimed at the DeviceStub's
        // loopback address and port.
        AiGuardConstants.SOCKET_IP = "127.0.0.1";
        AiGuardConstants.SOCKET_PORT = device.getPort();
        // Statics outlive a test in the same JVM, so every login, page, role and connection flag
        // is set back here to a logged-out, unconnected state with no device config.
        AiGuardConstants.LOGIN_STATE = false;
        AiGuardConstants.CURRENT_ACCOUNT = "";
        AiGuardConstants.CURRENT_PWD = "";
        AiGuardConstants.CURRENT_PAGE = "";
        AiGuardConstants.DELETE_TYPE = -1;
        AiGuardConstants.roleType = 0;
        AiGuardApplication.connectSuccess = false;
        AiGuardApplication.connecting = false;
        AiGuardApplication.isDoConnect = true;
        AiGuardApplication.hasHeartbeat = false;
        AiGuardApplication.onlyIdList = true;
        AiGuardApplication.mDeviceConfigBean = null;
    }

    /**
     * Singletons that hold the previous test's Application (its database, its preference files) are
     * let go, as a new process would start without them.
     */
    public static void freshProcess() throws Exception {
        // DbManager's private static instance is nulled by reflection, so a later
        // DbManager.getInstance cannot hand back the previous test's object.
        Field db = DbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // Clearing the SPUtils cache map drops SPUtils objects still tied to the old Application's
        // preference files.
        Field sp = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        sp.setAccessible(true);
        ((Map<?, ?>) sp.get(null)).clear();
    }

    @After
    public void stopDevice() {
        // Screens are closed in reverse launch order, so a screen is destroyed before the one that
        // opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            close(screens.get(i));
        }
        // The client socket is released before the DeviceStub stops, and socketInited is cleared
        // so the next test's connect starts from nothing. The last pump lets pending main-looper
        // work and socket threads wind down for 300 ms.
        SocketManager.release();
        AiGuardApplication.socketInited = false;
        device.stop();
        pump(300);
    }

    /** Saves the device IP where SettingActivity saves it. */
    protected void saveDeviceIp() {
        SPManager.put(AiGuardConstants.SP_TAG_SETTING_IP, "127.0.0.1");
    }

    /** Connects the way SplashActivity does, and waits for the app to say so. */
    protected void connect() {
        // Both listeners are registered before startClientSocket, so no connect or response event
        // can arrive before its listener is in place.
        SocketManager.init();
        AiGuardApplication.socketInited = true;
        SocketManager.addOutConnectListener(AiGuardApplication.getApplication().socketConnectListener);
        SocketManager.addOutResponseListener(AiGuardApplication.getApplication().socketResponseListener);
        SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
        // Fails with "timed out" if connectSuccess is still false after about 5 s.
        pumpUntil(() -> AiGuardApplication.connectSuccess, 5000);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible. The
        // controller is kept for teardown, and 100 ms of pump lets posted work run before the
        // activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        pump(100);
        return c.get();
    }

    /** Ends the screen as the system does, unless it is gone already. */
    protected static void close(ActivityController<?> c) {
        // Screens that the test has already destroyed are skipped.
        if (!c.get().isDestroyed()) {
            try {
                // If the pause, stop, destroy chain throws a runtime exception, destroy alone is
                // tried.
                c.pause().stop().destroy();
            } catch (RuntimeException notResumed) {
                c.destroy();
            }
        }
    }

    /** The admin as login leaves him: account 1, logged in. */
    protected static void loggedInAdmin() {
        AiGuardConstants.roleType = 1;
        AiGuardConstants.LOGIN_STATE = true;
        AiGuardConstants.CURRENT_ACCOUNT = "1";
    }

    /** Home as login opens it, connected to the device, the device's config in. */
    protected HomeActivity connectedHome() {
        saveDeviceIp();
        connect();
        // setup cleared mDeviceConfigBean, so waiting up to 3 s for it to be set means Home opens
        // with the device's config already loaded.
        pumpUntil(() -> AiGuardApplication.mDeviceConfigBean != null, 3000);
        HomeActivity home = launch(HomeActivity.class);
        pump(300);
        return home;
    }

    /** Taps this item of the home screen's bottom bar. */
    protected static void tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(item);
        pump(100);
    }

    /** Runs the app for about ms of time: the main looper's clock and the socket threads' real time. */
    protected static void pump(long ms) {
        // Works in 20 ms slices. Each slice advances the main looper's clock 20 ms, running
        // whatever falls due, then sleeps 20 ms of real time. For example, pump(100) is five
        // slices, pump(10) is one and pump(0) is none.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the pump at once.
                return;
            }
        }
    }

    protected static void pumpUntil(BooleanSupplier done, long ms) {
        // The condition is checked before each slice and once more by the assertion. A condition
        // that is already true costs no time, and one that turns true during the last slice still
        // passes; pumpUntil(c, 5000) runs at most 250 slices.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 20) {
            pump(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next screen the activity started, or null. */
    protected static Intent next(Activity a) {
        // Robolectric hands out each started intent once, so a second call gives the next intent
        // or null. Tests rely on that null to show nothing else was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next screen the app started, checked to be this one. */
    protected static Intent next(Class<? extends Activity> type) {
        // Consumes the intent just as next(Activity) does, and fails if none was started or if its
        // component is a different class.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Taps the view with this id and lets the app run. */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        pump(100);
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps Done in the title bar of a member or visitor form. */
    protected static void save(Activity a) {
        clickText(a, R.string.visitor_add_finish);
        pump(100);
    }

    /** Clicks the view that shows this text, as a user taps it (e.g. a title bar's right text). */
    protected static void clickText(Activity a, int textRes) {
        // Matches the resolved text of the string resource, hidden views included. The assertion
        // fails both when no view shows the text and when performClick reports that no click
        // listener ran.
        View v = find(a.getWindow().getDecorView(), a.getString(textRes), false);
        assertTrue("no view shows " + a.getString(textRes), v != null && v.performClick());
    }

    /** Whether the screen shows this text where the user sees it, e.g. in a CookieBar laid over it. */
    protected static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text, true) != null;
    }

    /** The first text view under v with this text (only a shown one, if asked), or null. */
    protected static View find(View v, String text, boolean shownOnly) {
        // contentEquals compares characters, so styled or Spanned text matches a plain String.
        // With shownOnly set, isShown also requires the view and all its ancestors to be visible.
        if (v instanceof TextView && (!shownOnly || v.isShown()) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Children are searched depth-first in child order, so the first match in layout order
        // wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the open picker dialog's columns (e.g. hour, minute) to these values and taps OK. */
    protected static void pick(int... values) {
        // Uses the latest AlertDialog Robolectric recorded. Values go to the NumberPickers in the
        // order they appear in its view tree, so pick(9, 0) sets the first column to 9 and the
        // second to 0, and any further columns keep their values.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        for (int i = 0; i < values.length; i++) {
            columns.get(i).setValue(values[i]);
        }
        // OK is tapped only after every column holds its value, and then the app runs for 100 ms.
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

    /** The CookieBar laid over the screen, or null. */
    protected static TextView cookieBar(Activity a) {
        // Looked up by tag among the decor view's descendants; the generic result of
        // findViewWithTag is taken as a TextView.
        return a.getWindow().getDecorView().findViewWithTag("CookieBar");
    }

    /** The photo dialog's gallery entry, then the picker hands back this image as PictureSelector does. */
    protected static void pickPhoto(Activity a, String path) {
        // Taps the head image to open the photo dialog, chooses the gallery entry, and checks that
        // the picker screen was started before its result is delivered.
        click(a, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_gallery).performClick();
        next(PictureSelectorWeChatStyleActivity.class);
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setMimeType("image/jpeg");
        // Delivers one JPEG item straight to the static result listener held by
        // PictureSelectionConfig, as if the user had chosen it in the picker screen.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        pump(100);
    }

    /** A small JPEG in the app's files, as a camera or gallery leaves one; returns its path. */
    protected static String jpeg(String name) throws IOException {
        return jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
    }

    /** Writes a small JPEG to this file; returns its path. */
    protected static String jpeg(File f) throws IOException {
        // A blank 64 by 48 RGB image, encoded as JPEG by the JDK's ImageIO.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    /** Writes one message of the device's protocol, as another phone sends it. */
    protected static void send(OutputStream out, String type, JSONObject data) throws IOException {
        // Each message is a JSON object with the keys type and data, encoded as UTF-8 and followed
        // by a zero byte that ends it in the stream. For example, type x with data d becomes one
        // JSON object holding both keys, then byte 0.
        out.write((new JSONObject().fluentPut("type", type).fluentPut("data", data).toJSONString() + "\0")
                .getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The text of the latest toast; utilcode's ToastUtils shows it in a view of its own. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // When the latest toast has recorded text, or there is no toast at all, that recorded
        // value is returned, possibly null. Only a toast with a view and no recorded text is
        // searched for a TextView.
        if (t == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(t.getView());
    }

    /**
     * Returns the first TextView's text found depth-first in child order, or null if the tree has
     * no TextView.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = text(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
