/*
 * Gives the entry tests shared steps, from StartActivity as the splash leaves it through to
 * manager set-up, login and home. start saves the device IP and connects before launching Start
 * with the splash's extras, so every path begins connected. follow imitates StartActivity's
 * single-task launch by reusing a live Start, while other screens are simply launched. bindDevice
 * writes straight to the test device over a socket, so a test can begin with a device already
 * bound to some phone.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AppTest;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.LoginActivity;
import com.dorteto.aiguard.ui.activity.MemberAddActivity;
import com.dorteto.aiguard.ui.activity.StartActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.Socket;

/** The way into the app: StartActivity as the splash leaves it, connected, and the screens it leads to. */
public abstract class EntryTest extends AppTest {

    /** StartActivity as SplashActivity opens it after connecting to the saved device. */
    protected StartActivity start() {
        // The IP is saved and the connection made before Start opens, because the extras say the
        // splash has already connected.
        saveDeviceIp();
        connect();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("config", false).putExtra("FromSplash", true).putExtra("Connected", true);
        return launch(StartActivity.class, i);
    }

    /**
     * Opens the screen the app started last, checking it is the one expected. StartActivity is a
     * single task (manifest): a running one is brought back, the screens above it cleared, and the
     * intent handed to it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> type) {
        Intent i = next(type);
        // Only StartActivity is reused. The first live one found has every screen above it closed,
        // as clearing the task would do.
        for (int k = 0; k < screens.size(); k++) {
            ActivityController<?> c = screens.get(k);
            if (type == StartActivity.class && c.get() instanceof StartActivity && !c.get().isDestroyed()) {
                for (int above = screens.size() - 1; above > k; above--) {
                    close(screens.get(above));
                }
                // The existing Start is taken through pause, stop, new intent, restart, start and
                // resume, so it receives the intent the way a brought-back activity would.
                c.pause().stop().newIntent(i).restart().start().resume();
                pump(100);
                return (T) c.get();
            }
        }
        // Other screens, or a Start with no live instance, are launched fresh with the started
        // intent.
        return launch(type, i);
    }

    protected <T extends Activity> T followWhen(Class<T> type, long ms) {
        // The wait ends as soon as any activity has been started; follow then checks that it is
        // the expected type.
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, ms);
        return follow(type);
    }

    /** The message of the CookieBar showing over the screen, or null. */
    protected static String cookie(Activity a) {
        TextView bar = cookieBar(a);
        return bar == null ? null : bar.getText().toString();
    }

    /** Fills in the manager form, picks the photo and taps Done. */
    protected static void saveManager(MemberAddActivity a, String name, String number, String pwd) throws Exception {
        type(a, R.id.et_name, name);
        type(a, R.id.et_job_number, number);
        type(a, R.id.et_pwd, pwd);
        pickPhoto(a, jpeg("face.jpg"));
        save(a);
    }

    /** The first manager set up from the app's start: Start, manager entry, the set-up form; returns Start again. */
    protected StartActivity setUpManager(String pwd) throws Exception {
        StartActivity start = start();
        click(start, R.id.btn_admin);
        MemberAddActivity add = followWhen(MemberAddActivity.class, 3000);
        saveManager(add, "Ann", "M001", pwd);
        // Saving the manager returns to Start, which can take up to 5 seconds while the device is
        // set up.
        return followWhen(StartActivity.class, 5000);
    }

    /** The manager's way home: set-up, manager entry, password login. */
    protected HomeActivity home() throws Exception {
        // The set-up uses "ann_pw1", so the login below must type the same password.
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
        // Arguments are taken in pairs: ("1", "other_pw") gives [{account:"1", pwd:"other_pw"}].
        // An odd count leaves accounts[i + 1] out of range.
        for (int i = 0; i < accounts.length; i += 2) {
            list.add(new JSONObject().fluentPut("account", accounts[i]).fluentPut("pwd", accounts[i + 1]));
        }
        // Person 1 and the user data go to the device over their own socket, separate from the
        // app's connection.
        try (Socket s = new Socket("127.0.0.1", device.getPort())) {
            OutputStream out = s.getOutputStream();
            send(out, "create_person_req", new JSONObject().fluentPut("person_id", 1).fluentPut("name", "Other")
                    .fluentPut("employee_card_id", "X1").fluentPut("id_no", "X1"));
            // The user data is sent as a JSON string, which the tests later parse back with
            // JSON.parseObject.
            send(out, "set_user_data_req", new JSONObject().fluentPut("user_data",
                    new JSONObject().fluentPut("token", token).fluentPut("list", list).toJSONString()));
            // Waiting for the device to record set_user_data_req before the socket closes makes
            // sure the binding is in place before the test goes on.
            assertTrue(device.waitFor("set_user_data_req", 3000));
        }
    }
}
