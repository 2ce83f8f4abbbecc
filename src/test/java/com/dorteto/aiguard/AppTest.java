package com.dorteto.aiguard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.manager.DbManager;
import com.blankj.utilcode.util.SPUtils;
import com.dorteto.socket.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import devicestub.DeviceStub;

/**
 * Base of the app's job tests: the app as its host runs it, with the permissions a user grants,
 * and the device stand-in on a free loopback port that the app's own IP and port settings point at.
 * Static state the app keeps between screens is reset, as a fresh process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DeviceStub device;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startDevice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        freshProcess();
        device = new DeviceStub(0);
        device.start();
        AiGuardConstants.SOCKET_IP = "127.0.0.1";
        AiGuardConstants.SOCKET_PORT = device.getPort();
        AiGuardConstants.LOGIN_STATE = false;
        AiGuardConstants.CURRENT_ACCOUNT = "";
        AiGuardConstants.CURRENT_PWD = "";
        AiGuardConstants.CURRENT_PAGE = "";
        AiGuardConstants.DELETE_TYPE = -1;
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
        Field db = DbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        Field sp = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        sp.setAccessible(true);
        ((Map<?, ?>) sp.get(null)).clear();
    }

    @After
    public void stopDevice() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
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
        SocketManager.init();
        AiGuardApplication.socketInited = true;
        SocketManager.addOutConnectListener(AiGuardApplication.getApplication().socketConnectListener);
        SocketManager.addOutResponseListener(AiGuardApplication.getApplication().socketResponseListener);
        SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
        pumpUntil(() -> AiGuardApplication.connectSuccess, 5000);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        pump(100);
        return c.get();
    }

    /** Runs the app for about ms of time: the main looper's clock and the socket threads' real time. */
    protected static void pump(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static void pumpUntil(BooleanSupplier done, long ms) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 20) {
            pump(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next screen the activity started, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks the view that shows this text, as a user taps it (e.g. a title bar's right text). */
    protected static void clickText(Activity a, int textRes) {
        View v = find(a.getWindow().getDecorView(), a.getString(textRes));
        assertTrue("no view shows " + a.getString(textRes), v != null && v.performClick());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast; utilcode's ToastUtils shows it in a view of its own. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(t.getView());
    }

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
