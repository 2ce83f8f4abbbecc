package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AppTest;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.LoginActivity;
import com.dorteto.aiguard.ui.activity.MemberAddActivity;
import com.dorteto.aiguard.ui.activity.StartActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The way into the app: StartActivity as the splash leaves it, connected, and the screens it leads to. */
public abstract class EntryTest extends AppTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void freshAppData() throws Exception {
        AiGuardConstants.initDir(RuntimeEnvironment.getApplication());
        // the phone's own id, from which DeviceManager.getToken makes this phone's token (a phone answers
        // Settings.System's android_id from Settings.Secure; Robolectric keeps the two apart)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0c9e3b7d2468");
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            close(screens.get(i));
        }
    }

    /** StartActivity as SplashActivity opens it after connecting to the saved device. */
    protected StartActivity start() {
        saveDeviceIp();
        connect();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("config", false).putExtra("FromSplash", true).putExtra("Connected", true);
        return open(StartActivity.class, i);
    }

    protected <T extends Activity> T open(Class<T> type, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        screens.add(c);
        pump(100);
        return c.get();
    }

    /**
     * Opens the screen the app started last, checking it is the one expected. StartActivity is a
     * single task (manifest): a running one is brought back, the screens above it cleared, and the
     * intent handed to it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        for (int k = 0; k < screens.size(); k++) {
            ActivityController<?> c = screens.get(k);
            if (type == StartActivity.class && c.get() instanceof StartActivity && !c.get().isDestroyed()) {
                for (int above = screens.size() - 1; above > k; above--) {
                    close(screens.get(above));
                }
                c.pause().stop().newIntent(i).restart().start().resume();
                pump(100);
                return (T) c.get();
            }
        }
        return open(type, i);
    }

    private static void close(ActivityController<?> c) {
        if (!c.get().isDestroyed()) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException notResumed) {
                c.destroy();
            }
        }
    }

    protected <T extends Activity> T followWhen(Class<T> type, long ms) {
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, ms);
        return follow(type);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        pump(100);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message of the CookieBar showing over the screen, or null. */
    protected static String cookie(Activity a) {
        View bar = a.getWindow().getDecorView().findViewWithTag("CookieBar");
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /** Picks a photo from the gallery: the photo dialog's gallery entry, then the picker hands back one image. */
    protected static void pickPhoto(MemberAddActivity a) throws Exception {
        click(a, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_gallery).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), gallery.getComponent().getClassName());
        File jpg = new File(a.getFilesDir(), "face" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        LocalMedia media = new LocalMedia();
        media.setPath(jpg.getAbsolutePath());
        media.setMimeType("image/jpeg");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        pump(100);
    }

    /** Fills in the manager form, picks the photo and taps Done. */
    protected static void saveManager(MemberAddActivity a, String name, String number, String pwd) throws Exception {
        type(a, R.id.et_name, name);
        type(a, R.id.et_job_number, number);
        type(a, R.id.et_pwd, pwd);
        pickPhoto(a);
        clickText(a, R.string.visitor_add_finish);
        pump(100);
    }

    /** The first manager set up from the app's start: Start, manager entry, the set-up form; returns Start again. */
    protected StartActivity setUpManager(String pwd) throws Exception {
        StartActivity start = start();
        click(start, R.id.btn_admin);
        MemberAddActivity add = followWhen(MemberAddActivity.class, 3000);
        saveManager(add, "Ann", "M001", pwd);
        return followWhen(StartActivity.class, 5000);
    }

    /** The manager's way home: set-up, manager entry, password login. */
    protected HomeActivity home() throws Exception {
        click(setUpManager("ann_pw1"), R.id.btn_admin);
        LoginActivity login = followWhen(LoginActivity.class, 3000);
        type(login, R.id.login_password, "ann_pw1");
        click(login, R.id.btn_login);
        return followWhen(HomeActivity.class, 3000);
    }

    /**
     * A phone with this token binds the device: its manager as person 1, and the token with the
     * accounts (account, password, account, password...) in the user data.
     */
    protected void bindDevice(String token, String... accounts) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < accounts.length; i += 2) {
            list.add(new JSONObject().fluentPut("account", accounts[i]).fluentPut("pwd", accounts[i + 1]));
        }
        try (Socket s = new Socket("127.0.0.1", device.getPort())) {
            OutputStream out = s.getOutputStream();
            send(out, "create_person_req", new JSONObject().fluentPut("person_id", 1).fluentPut("name", "Other")
                    .fluentPut("employee_card_id", "X1").fluentPut("id_no", "X1"));
            send(out, "set_user_data_req", new JSONObject().fluentPut("user_data",
                    new JSONObject().fluentPut("token", token).fluentPut("list", list).toJSONString()));
            assertTrue(device.waitFor("set_user_data_req", 3000));
        }
    }

    private static void send(OutputStream out, String type, JSONObject data) throws Exception {
        out.write((new JSONObject().fluentPut("type", type).fluentPut("data", data).toJSONString() + "\0")
                .getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
