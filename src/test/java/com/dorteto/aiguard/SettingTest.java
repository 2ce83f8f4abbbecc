/*
 * Drives SettingActivity's IP form through empty, malformed and valid input, with a DeviceStub on
 * the fixed device port. It also checks StartActivity's two-press exit. The results are observed
 * through toasts, the saved preference, the intent to StartActivity, the DeviceStub's received
 * requests and the dropped connection.
 */
package com.dorteto.aiguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.ui.activity.SettingActivity;
import com.dorteto.aiguard.ui.activity.StartActivity;
import com.dorteto.socket.SocketManager;

import org.junit.Test;

import devicestub.DeviceStub;

/** Set the device IP and connect; leave the app from StartActivity. */
public class SettingTest extends AppTest {

    @Test
    public void anIpIsCheckedConnectedToAndSaved() throws Exception {
        // SettingActivity always connects to the device port, 13104
        DeviceStub onDevicePort = new DeviceStub(AiGuardConstants.SOCKET_PORT = 13104);
        onDevicePort.start();
        try {
            SettingActivity setting = launch(SettingActivity.class);
            EditText ip = setting.findViewById(R.id.setting_ip);
            ip.setText("");
            clickText(setting, R.string.setting_done);
            // Each refusal shows only as its toast, which is awaited for up to 1 s.
            pumpUntil(() -> setting.getString(R.string.toast_ip_empty).equals(toast()), 1000);
            ip.setText("127.0.0.300");
            clickText(setting, R.string.setting_done);
            pumpUntil(() -> setting.getString(R.string.toast_ip_error).equals(toast()), 1000);
            assertFalse(setting.isFinishing());

            ip.setText("127.0.0.1");
            clickText(setting, R.string.setting_done);
            // Only the valid IP finishes the screen. The intent, the saved IP and the DeviceStub's
            // get_config_req are checked afterwards.
            pumpUntil(setting::isFinishing, 5000);
            Intent start = next(setting);
            assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
            assertTrue(start.getBooleanExtra("config", false));
            assertEquals("127.0.0.1", SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, ""));
            pumpUntil(() -> onDevicePort.getReceivedTypes().contains("get_config_req"), 3000);
        } finally {
            // Released here as well as in teardown, because this DeviceStub is not the device
            // field that stopDevice stops.
            SocketManager.release();
            onDevicePort.stop();
        }
    }

    @Test
    public void aDoubleBackPressOnStartLeavesTheAppAndReleasesTheSocket() {
        connect();
        StartActivity start = launch(StartActivity.class);
        // The first back press only shows the exit hint and leaves the screen open.
        start.onBackPressed();
        pump(100);
        assertEquals(start.getString(R.string.home_exit_hint), toast());
        assertFalse(start.isFinishing());
        // A second press right after the first finishes the screen, and the connection is then
        // seen to drop within 3 s.
        start.onBackPressed();
        pumpUntil(start::isFinishing, 1000);
        pumpUntil(() -> !AiGuardApplication.connectSuccess, 3000);
    }
}
