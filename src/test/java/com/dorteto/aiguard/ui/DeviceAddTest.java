package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.ui.activity.DeviceAddActivity;
import com.dorteto.aiguard.ui.activity.DeviceManageActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J23: adding a device by its IP, from the device list. */
public class DeviceAddTest extends SettingsTabTest {
    /**
     * Kept by add so that a test can deliver the add form's result to this list and check its
     * rows.
     */
    private DeviceManageActivity manage;
    private Intent addIntent;

    @Before
    public void startSecondDevice() throws Exception {
        // Runs before each test, so every case starts with the second device at hand.
        secondDeviceAndAdmin();
    }

    /** Device list, its add button, the IP typed, and the title bar's done. */
    private DeviceAddActivity add(String ip) {
        HomeActivity home = settingsTab();
        click(home, R.id.rl_device_manage);
        manage = launch(DeviceManageActivity.class, next(home));
        click(manage, R.id.tv_add_device);
        addIntent = next(manage);
        DeviceAddActivity add = launch(DeviceAddActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.et_device_ip)).setText(ip);
        clickText(add, R.string.setting_done);
        // The short pump lets the Done tap's first reaction, such as a toast, appear before the
        // caller checks it.
        pump(100);
        return add;
    }

    @Test
    public void addingABlankDevicePushesTheAdminSwitchesToItAndListsIt() {
        DeviceAddActivity add = add("127.0.0.2");
        // On a blank device, the form finishes with RESULT_OK once the admin and token are on the
        // device.
        pumpUntil(add::isFinishing, 8000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(add.getString(R.string.add_device_suc), toast());
        assertEquals("127.0.0.2", AiGuardConstants.SOCKET_IP);
        assertEquals("127.0.0.2", SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, ""));
        assertTrue(second.getPersons().containsKey("1"));
        assertTrue(second.getUserData().contains(DeviceManager.getToken(add)));
        assertNotNull(DbManager.getInstance().queryDeviceByIP("127.0.0.2"));

        // Screens opened by launch are not linked, so the form's result is delivered to the list
        // by hand; the list then shows both devices.
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, null);
        pump(100);
        assertEquals(2, ((RecyclerView) manage.findViewById(R.id.rv_device)).getAdapter().getItemCount());
    }

    @Test
    public void aDeviceThatNeverSendsItsUserDataIsForgottenAndTheFirstReconnected() throws Exception {
        second.refuse("get_user_data_req", null);
        DeviceAddActivity add = add("127.0.0.2");
        assertTrue(second.waitFor("get_user_data_req", 5000));
        pumpUntil(() -> DbManager.getInstance().queryDeviceByIP("127.0.0.2") != null, 3000);
        // Advancing the main looper by 30 seconds lets the wait for user data time out without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        pumpUntil(() -> add.getString(R.string.str_connect_suc, "127.0.0.1").equals(toast()), 5000);
        assertEquals("127.0.0.1", AiGuardConstants.SOCKET_IP);
        pumpUntil(() -> DbManager.getInstance().queryDeviceByIP("127.0.0.2") == null, 3000);
        // After the timeout, the new device's row is deleted, the first device is reconnected and
        // the form stays open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void theIpMustBeGivenValidAndNew() {
        // The IP checks run in this order: empty, an octet over 255, then an IP already saved (the
        // first device's).
        DeviceAddActivity add = add("");
        assertEquals(add.getString(R.string.device_ip_input_tip), toast());
        ((EditText) add.findViewById(R.id.et_device_ip)).setText("127.0.0.256");
        clickText(add, R.string.setting_done);
        assertEquals(add.getString(R.string.toast_ip_error), toast());
        ((EditText) add.findViewById(R.id.et_device_ip)).setText("127.0.0.1");
        clickText(add, R.string.setting_done);
        assertEquals(add.getString(R.string.has_configed_device), toast());
        pump(500);
        // A refused IP leaves the first connection as it was and sends nothing to the second
        // device.
        assertEquals("127.0.0.1", AiGuardConstants.SOCKET_IP);
        assertTrue(AiGuardApplication.connectSuccess);
        assertTrue(second.getReceivedTypes().isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void decliningTheTakeOverOfAnotherPhonesDeviceForgetsItAndReconnectsTheFirst() {
        // A token other than this phone's marks the device as set up by another phone, which
        // brings up the reset question.
        second.setUserData("{\"token\":\"0f0f0f\",\"list\":[{\"account\":\"1\",\"pwd\":\"999999\"}]}");
        DeviceAddActivity add = add("127.0.0.2");
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 8000);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.msg_dialog_reset), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> add.getString(R.string.str_connect_suc, "127.0.0.1").equals(toast()), 5000);
        assertEquals("127.0.0.1", AiGuardConstants.SOCKET_IP);
        assertNull(DbManager.getInstance().queryDeviceByIP("127.0.0.2"));
        assertTrue(second.getPersons().isEmpty());
        assertFalse(add.isFinishing());
    }
}
