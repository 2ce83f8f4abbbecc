/*
 * Opens the device time screen against a connected test device and checks that the button sends
 * nothing before a time is picked. After a pick, the shown text and the device clock must both
 * match the picked date and time.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.ui.activity.DeviceTimeSettingActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;

/** Device time: the screen (no other screen opens it) picks a date and time and sets the device clock. */
public class DeviceTimeSettingTest extends SettingsTabTest {

    @Test
    public void thePickedDateAndTimeBecomeTheDevicesClockAndNothingIsSentBeforeOneIsPicked() throws Exception {
        saveDeviceIp();
        connect();
        DeviceTimeSettingActivity a = launch(DeviceTimeSettingActivity.class);
        click(a, R.id.btn);
        pump(300);
        // Tapping the button before any date is picked must not send set_time_req.
        assertFalse(device.getReceivedTypes().contains("set_time_req"));
        click(a, R.id.tv_time);
        // Month 5 is shown as "05", so the picker values here are taken with months counting from
        // 1.
        pick(2030, 5, 17, 8, 30, 0);
        assertEquals("2030-05-17 08:30:00", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());

        click(a, R.id.btn);
        assertTrue(device.waitFor("set_time_req", 3000));
        long set = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-05-17 08:30:00").getTime();
        // The picked text is parsed in the default time zone, and the device clock may differ from
        // it by up to 5000 ms.
        assertEquals(set, device.getTimeMillis(), 5000);
    }
}
