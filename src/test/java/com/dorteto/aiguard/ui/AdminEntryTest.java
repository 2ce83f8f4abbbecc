/*
 * Drives the manager entry from StartActivity against the test device and checks what ends up on
 * the device, in the local database and in preferences. Each case begins with start(), which
 * connects and opens Start as the splash would. Some cases first use bindDevice to put a manager
 * and user data on the device as if another phone, or this one, had set it up. Dialogs are
 * answered with confirm, and form errors are read back through finish as the toast text.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.ui.activity.MemberAddActivity;
import com.dorteto.aiguard.ui.activity.ResetManagerActivity;
import com.dorteto.aiguard.ui.activity.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Entering as administrator and setting up the first manager. */
public class AdminEntryTest extends EntryTest {

    @Test
    public void emptyDeviceSetsUpTheManagerAndBindsThisPhone() throws Exception {
        StartActivity start = start();
        click(start, R.id.btn_admin);
        MemberAddActivity add = followWhen(MemberAddActivity.class, 3000);
        saveManager(add, "Ann", "M001", "ann_pw1");
        // peekNextStartedActivity leaves the intent in place, so the extras can be read here and
        // follow can still take the same intent next.
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        follow(StartActivity.class);
        // The intent back to Start must carry config=true and, as "info", exactly the user data
        // now stored on the device.
        assertTrue(back.getBooleanExtra("config", false));
        assertEquals(device.getUserData(), back.getStringExtra("info"));

        // The manager becomes person "1" on the device, and a non-empty face_pic shows that the
        // picked photo was sent with it.
        JSONObject person = device.getPersons().get("1");
        assertEquals("Ann", person.getString("name"));
        assertEquals("M001", person.getString("employee_card_id"));
        assertFalse(person.getString("face_pic").isEmpty());
        String token = DeviceManager.getToken(RuntimeEnvironment.getApplication());
        JSONObject userData = JSON.parseObject(device.getUserData());
        assertEquals(token, userData.getString("token"));
        // The user data must hold this phone's token and a single account whose name is the person
        // id "1" and whose password is the one typed.
        assertEquals(JSON.parseArray("[{account:'1',pwd:'ann_pw1'}]"), userData.getJSONArray("list"));
        MemberBean manager = DbManager.getInstance().queryMemberById(1L);
        // The locally stored manager row, looked up by the same id 1, is marked with create status
        // 1.
        assertEquals(1, manager.getCreateStatus());
    }

    @Test
    public void managerFormRefusesMissingFieldsAndBadPasswords() throws Exception {
        click(start(), R.id.btn_admin);
        MemberAddActivity add = followWhen(MemberAddActivity.class, 3000);
        // Each tap of Done reports only the first missing field, in this order: name, number,
        // password, photo. The password format is checked only after a photo is picked.
        assertEquals(add.getString(R.string.pls_input_name), finish(add));
        type(add, R.id.et_name, "Ann");
        assertEquals(add.getString(R.string.pls_input_num), finish(add));
        type(add, R.id.et_job_number, "M001");
        assertEquals(add.getString(R.string.manager_need_pwd), finish(add));
        type(add, R.id.et_pwd, "ann_pw1");
        assertEquals(add.getString(R.string.pls_select_pic), finish(add));
        pickPhoto(add, jpeg("face.jpg"));
        // A five-character password, one with a hyphen and a 21-character one are all refused,
        // while "ann_pw1" (seven characters with an underscore) is accepted elsewhere.
        for (String bad : new String[]{"ab_12", "ann-pw1", "a23456789012345678901"}) {
            type(add, R.id.et_pwd, bad);
            assertEquals(add.getString(R.string.pwd_illegal), finish(add));
        }
        // This pause gives any send that was started time to reach the device before the assertion
        // that none was sent.
        pump(300);
        assertFalse(device.getReceivedTypes().contains("create_person_req"));
        assertTrue(DbManager.getInstance().queryMemberAll().isEmpty());
    }

    @Test
    public void takeOverOfAnotherPhonesDeviceClearsDeviceAndPhoneThenSetsUpTheManager() throws Exception {
        // "0ther0" is not this phone's token, so the device counts as bound by another phone with
        // manager "1".
        bindDevice("0ther0", "1", "other_pw");
        StartActivity start = start();
        // The admin password preference and a pass record are set here so that the take-over can
        // be seen clearing them.
        SPManager.put("SP_TAG_LOGIN_PWD_ADMIN", "old_pw1");
        DbManager.getInstance().insertPassRecord(new PassRecordBean(null, 7, 3, "Bo", "", "2024-01-02 08:00:00", 0f, "T", "DS000001", "0.9", "0.8"));
        click(start, R.id.btn_admin);
        confirm(start, R.string.has_bind_device);
        ResetManagerActivity reset = follow(ResetManagerActivity.class);
        // With a default of true, this fails only if "reset" is present and false.
        assertTrue(reset.getIntent().getBooleanExtra("reset", true));

        click(reset, R.id.tv_start_check);
        assertEquals(reset.getString(R.string.start_check), cookie(reset));
        // The device reports person "1" as recognised; this is the check that lets the take-over
        // go on.
        device.pass("1");
        MemberAddActivity add = followWhen(MemberAddActivity.class, 3000);
        assertEquals("manager", add.getIntent().getStringExtra("type"));
        assertTrue(reset.isFinishing());
        // The take-over empties the device's persons and user data, the local pass records, the
        // saved IP and the admin password before the manager form opens.
        assertTrue(device.getPersons().isEmpty());
        assertEquals("", device.getUserData());
        assertEquals(0, AiGuardApplication.getDaoSession().getPassRecordBeanDao().count());
        assertEquals("", SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, ""));
        assertEquals("", SPManager.get("SP_TAG_LOGIN_PWD_ADMIN", ""));
    }

    @Test
    public void aTakeOverWhoseClearingFailedGoesOnWhenTheManagerIsSeenAgain() throws Exception {
        bindDevice("0ther0", "1", "other_pw");
        StartActivity start = start();
        click(start, R.id.btn_admin);
        confirm(start, R.string.has_bind_device);
        ResetManagerActivity reset = follow(ResetManagerActivity.class);
        // The device is told to refuse delete_person_req, so clearing the device cannot succeed.
        device.refuse("delete_person_req", 1);
        for (int check = 1; check <= 2; check++) {
            // Clearing old toasts makes the second round wait for its own failure toast, not the
            // first round's.
            ShadowToast.reset();
            click(reset, R.id.tv_start_check);
            device.pass("1");
            pumpUntil(() -> reset.getString(R.string.clear_data_failed).equals(toast()), 3000);
        }
    }

    @Test
    public void thisPhonesDeviceWithNoLocalMembersOffersAResetToANewManager() throws Exception {
        // The device is bound with this phone's own token, but no members exist locally, so Start
        // offers a reset instead of a take-over.
        bindDevice(DeviceManager.getToken(RuntimeEnvironment.getApplication()), "1", "ann_pw1");
        StartActivity start = start();
        click(start, R.id.btn_admin);
        confirm(start, R.string.msg_dialog_reset_device);
        MemberAddActivity add = followWhen(MemberAddActivity.class, 3000);
        assertEquals("manager", add.getIntent().getStringExtra("type"));
        assertTrue(device.getPersons().isEmpty());
        assertEquals("", device.getUserData());
    }

    /** Waits for the dialog with this message and confirms it. */
    private static void confirm(StartActivity start, int message) {
        // The dialog can appear only after the device has replied, so the helper waits for a
        // showing AlertDialog before reading it.
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(start.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pause lets the work started by the positive button run before the caller's next
        // step.
        pump(300);
    }

    private static String finish(MemberAddActivity add) {
        // Clearing toasts first means the returned text comes only from this save attempt.
        ShadowToast.reset();
        save(add);
        return toast();
    }
}
