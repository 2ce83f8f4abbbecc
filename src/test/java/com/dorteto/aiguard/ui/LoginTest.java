/*
 * Walks from the start screen into LoginActivity as manager and as member, checking what each
 * login shows and which activity follows. Manager tests begin with setUpManager using the password
 * ann_pw1, which logs in as account 1. Member tests bind a device holding account 1 with other_pw
 * and account 2 with bo_pw12. Outcomes are read from the static AiGuardConstants LOGIN_STATE,
 * CURRENT_ACCOUNT and CURRENT_PWD, and refusals from the toast, which loginWith clears before each
 * try. faceCheck takes the manager to the face check on ResetManagerActivity, which device.pass
 * then completes or which times out after 10 seconds.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.LoginActivity;
import com.dorteto.aiguard.ui.activity.MemberHomeActivity;
import com.dorteto.aiguard.ui.activity.ResetManagerActivity;
import com.dorteto.aiguard.ui.activity.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Administrator and member login, and the member's door. */
public class LoginTest extends EntryTest {

    @Test
    public void managerPasswordLoginOpensHomeAndAWrongPasswordIsRefused() throws Exception {
        click(setUpManager("ann_pw1"), R.id.btn_admin);
        LoginActivity login = followWhen(LoginActivity.class, 3000);
        // In manager entry the account field is hidden, so whatever loginWith types there is
        // ignored and only the password decides.
        assertEquals(View.GONE, login.findViewById(R.id.login_account).getVisibility());
        // An empty password gets its own message before any check. A wrong one gets login_failed
        // wrapping pwd_error.
        assertEquals(login.getString(R.string.login_input_password_empty), loginWith(login, "", ""));
        assertEquals(login.getString(R.string.login_failed, login.getString(R.string.pwd_error)), loginWith(login, "", "ann_pw2"));

        type(login, R.id.login_password, "ann_pw1");
        click(login, R.id.btn_login);
        followWhen(HomeActivity.class, 3000);
        // The login screen finishes once home opens, so it is not left behind home.
        assertTrue(login.isFinishing());
        assertTrue(AiGuardConstants.LOGIN_STATE);
        // The manager's account comes out as 1 although only a password was typed.
        assertEquals("1", AiGuardConstants.CURRENT_ACCOUNT);
        assertEquals("ann_pw1", AiGuardConstants.CURRENT_PWD);
    }

    @Test
    public void managerFaceLoginOpensHomeWhenTheDeviceSeesTheManager() throws Exception {
        ResetManagerActivity check = faceCheck();
        // A pass for account 1 logs in as the manager and brings that account's stored password
        // into CURRENT_PWD.
        device.pass("1");
        followWhen(HomeActivity.class, 3000);
        assertTrue(AiGuardConstants.LOGIN_STATE);
        assertEquals("ann_pw1", AiGuardConstants.CURRENT_PWD);
        assertTrue(check.isFinishing());
    }

    @Test
    public void managerFaceLoginSaysSoWhenNoPassComesIn10s() throws Exception {
        ResetManagerActivity check = faceCheck();
        // Idling the main looper for 10 seconds of simulated time fires the check's timeout
        // without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(check.getString(R.string.check_time_out), cookie(check));
        assertEquals(check.getString(R.string.str_check_failed), ((TextView) check.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(check.getString(R.string.str_recheck), ((TextView) check.findViewById(R.id.tv_start_check)).getText().toString());
        // A pass arriving after the timeout must be ignored: no activity is started and the login
        // state stays false.
        device.pass("1");
        pump(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(AiGuardConstants.LOGIN_STATE);
    }

    @Test
    public void memberLoginOpensMemberHomeWhoseButtonOpensTheDoor() throws Exception {
        bindDevice("0ther0", "1", "other_pw", "2", "bo_pw12");
        click(start(), R.id.btn_user);
        LoginActivity login = followWhen(LoginActivity.class, 3000);
        // Face login belongs to manager entry; member login hides it.
        assertEquals(View.GONE, login.findViewById(R.id.tv_scan_face).getVisibility());
        type(login, R.id.login_account, "2");
        type(login, R.id.login_password, "bo_pw12");
        click(login, R.id.btn_login);
        MemberHomeActivity member = followWhen(MemberHomeActivity.class, 3000);
        assertEquals("2", AiGuardConstants.CURRENT_ACCOUNT);

        // The member home has its own door button, which sends one device_ctrl_req just as the
        // manager's does.
        click(member, R.id.iv_open_door);
        pumpUntil(() -> member.getString(R.string.open_door_suc).equals(cookie(member)), 3000);
        assertEquals(1, Collections.frequency(device.getReceivedTypes(), "device_ctrl_req"));
    }

    @Test
    public void memberLoginRefusesTheManagerAccountAndWrongPasswords() throws Exception {
        bindDevice("0ther0", "1", "other_pw", "2", "bo_pw12");
        StartActivity start = start();
        click(start, R.id.btn_user);
        LoginActivity login = followWhen(LoginActivity.class, 3000);
        String pwdError = login.getString(R.string.login_failed, login.getString(R.string.pwd_error));
        // All three refusals share one message, so the screen never says which part was wrong. The
        // cases are account 1 with its own password (the manager account is not accepted here),
        // account 2 with a wrong password, and an account 3 that does not exist.
        assertEquals(pwdError, loginWith(login, "1", "other_pw"));
        assertEquals(pwdError, loginWith(login, "2", "bo_pw13"));
        assertEquals(pwdError, loginWith(login, "3", "bo_pw12"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void memberEntryOnADeviceWithNoManagerIsRefusedAndStartStillLetsTheDeviceGoInTheBackground() {
        StartActivity start = start();
        click(start, R.id.btn_user);
        // With no manager set up, the member button is refused with device_no_token and no
        // activity starts.
        pumpUntil(() -> toast() != null, 3000);
        assertEquals(start.getString(R.string.device_no_token), toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Pausing and stopping the start screen, then waiting up to 35 s for connectSuccess to
        // fall, checks that the device connection is let go once the app is in the background.
        screens.get(0).pause().stop();
        pumpUntil(() -> !AiGuardApplication.connectSuccess, 35_000);
    }

    /** Manager set up, manager entry, the login's scan-face, and the check started. */
    private ResetManagerActivity faceCheck() throws Exception {
        click(setUpManager("ann_pw1"), R.id.btn_admin);
        LoginActivity login = followWhen(LoginActivity.class, 3000);
        click(login, R.id.tv_scan_face);
        ResetManagerActivity check = follow(ResetManagerActivity.class);
        // The check is opened for login, not reset. The default of true makes a missing extra fail
        // too.
        assertFalse(check.getIntent().getBooleanExtra("reset", true));
        click(check, R.id.tv_start_check);
        assertEquals(check.getString(R.string.start_check), cookie(check));
        return check;
    }

    /** Logs in with this account and password and returns what the screen says. */
    private static String loginWith(LoginActivity login, String account, String pwd) {
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, pwd);
        // Without this reset, pumpUntil could return at once on a toast left by an earlier
        // attempt.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        pumpUntil(() -> toast() != null, 3000);
        return toast();
    }
}
