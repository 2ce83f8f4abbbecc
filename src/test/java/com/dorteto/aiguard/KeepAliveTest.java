/*
 * Checks the app's socket lifecycle against a DeviceStub. On connect the app reads the device's
 * config and clock, corrects a clock or time zone that differs from the phone's, and stores the
 * config under the device IP. It answers heartbeats and reports a lost device. It reconnects once
 * the device is back and Wi-Fi is active, but only after a screen is open.
 */
package com.dorteto.aiguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.reconnection.ReconnectionStrategy;
import com.dorteto.aiguard.ui.activity.StartActivity;
import com.dorteto.aiguard.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import devicestub.DeviceStub;

/** The link to the device is kept alive and the device's clock and time zone kept in step. */
public class KeepAliveTest extends AppTest {

    @Test
    public void connectSetsTheDeviceClockAndZoneAndStoresItsConfig() {
        // The DeviceStub's clock is set one minute behind, and its zone string differs from the
        // one built below, so both set_time_req and set_config_req are due.
        device.setTimeMillis(System.currentTimeMillis() - 60_000);
        device.setConfig("time_zone", "(UTC+13:45)");
        connect();
        pumpUntil(() -> device.getReceivedTypes().contains("set_config_req"), 3000);
        pumpUntil(() -> device.getReceivedTypes().contains("set_time_req"), 3000);
        assertTrue(device.getReceivedTypes().containsAll(java.util.Arrays.asList(
                "set_device_state_req", "get_config_req", "get_time_req")));
        // The zone the app should write is TimeUtils' zone in the device's format, with GMT
        // swapped for UTC and the result wrapped in brackets; for example, a value of GMT+08:00
        // becomes (UTC+08:00).
        String zone = "(" + TimeUtils.getTimeZone().replace("GMT", "UTC") + ")";
        assertEquals(zone, device.getConfig().getString("time_zone"));
        // The 10 s margin allows for the time the exchange and the pumping take.
        assertTrue(Math.abs(device.getTimeMillis() - System.currentTimeMillis()) < 10_000);
        // The config the app fetched is stored under the device's IP, and its serial number must
        // match the DeviceStub's.
        DeviceConfig row = DbManager.getInstance().queryDeviceByIP("127.0.0.1");
        assertEquals(device.getConfig().getString("device_serial_number"), row.getSerialNum());
    }

    @Test
    public void aDeviceInStepIsLeftAlone() {
        device.setConfig("time_zone", "(" + TimeUtils.getTimeZone().replace("GMT", "UTC") + ")");
        connect();
        pumpUntil(() -> device.getReceivedTypes().contains("get_time_req"), 3000);
        pump(500);
        assertEquals(0, Collections.frequency(device.getReceivedTypes(), "set_time_req"));
        assertEquals(0, Collections.frequency(device.getReceivedTypes(), "set_config_req"));
    }

    @Test
    public void heartBeatsAreAnsweredAndALostDeviceIsReportedAndReconnected() throws Exception {
        launch(StartActivity.class);
        connect();
        // Allows up to 12 s for a heartbeat to arrive and for the app's reply to reach the
        // DeviceStub.
        pumpUntil(() -> device.getReceivedTypes().contains("heart_beat_rsp"), 12_000);

        int port = device.getPort();
        device.stop();
        String gone = RuntimeEnvironment.getApplication().getString(R.string.str_disconnect, "127.0.0.1");
        // The lost-device toast must begin with the str_disconnect text for this IP, and
        // connectSuccess must have dropped; startsWith lets the app add more after that text.
        pumpUntil(() -> !AiGuardApplication.connectSuccess && toast() != null && toast().startsWith(gone), 5000);

        // The reconnect is started only after a new DeviceStub listens on the old port and Wi-Fi
        // is reported active.
        deviceBackOnWifi(port);
        ReconnectionStrategy.getInstance().reConnect();
        pumpUntil(() -> AiGuardApplication.connectSuccess, 8000);
        // A reconnect repeats the connect handshake, which shows up as set_device_state_req on the
        // new DeviceStub, whose received list starts empty.
        pumpUntil(() -> device.getReceivedTypes().contains("set_device_state_req"), 3000);
    }

    @Test
    public void aReconnectStartedWithNoScreenOpenGoesOnOnceOneIs() throws Exception {
        connect();
        int port = device.getPort();
        device.stop();
        pumpUntil(() -> !AiGuardApplication.connectSuccess, 5000);
        deviceBackOnWifi(port);
        ReconnectionStrategy.getInstance().reConnect();
        // With no activity open, the reconnect has not completed after 2.5 s. Once StartActivity
        // is launched, it completes within 8 s.
        pump(2500);
        assertFalse(AiGuardApplication.connectSuccess);
        launch(StartActivity.class);
        pumpUntil(() -> AiGuardApplication.connectSuccess, 8000);
    }

    private void deviceBackOnWifi(int port) throws Exception {
        // Replacing the field means teardown stops this DeviceStub; the old one was already
        // stopped by the test.
        device = new DeviceStub(port);
        device.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager now reports a connected Wi-Fi network as the active
        // one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
