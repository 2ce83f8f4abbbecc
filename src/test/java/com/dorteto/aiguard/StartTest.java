/*
 * Checks the start-up choice SplashActivity makes. With a saved IP it connects to the DeviceStub
 * and opens StartActivity marked Connected. Without one, or with the DeviceStub down, it opens
 * StartActivity unconnected, exactly once. Tapping the IP link opens SettingActivity and nothing
 * else.
 */
package com.dorteto.aiguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorteto.aiguard.ui.activity.SettingActivity;
import com.dorteto.aiguard.ui.activity.SplashActivity;
import com.dorteto.aiguard.ui.activity.StartActivity;

import org.junit.Test;

/** Launch and auto-connect to the last device. */
public class StartTest extends AppTest {

    @Test
    public void splashConnectsToTheSavedDeviceAndOpensStartConnected() {
        saveDeviceIp();
        SplashActivity splash = launch(SplashActivity.class);
        // Finishing within 3 s, together with the success toast, shows that the connect completed
        // before StartActivity was opened.
        pumpUntil(splash::isFinishing, 3000);
        Intent start = next(splash);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("Connected", false));
        assertEquals(splash.getString(R.string.str_connect_suc, "127.0.0.1"), toast());
        pumpUntil(() -> device.getReceivedTypes().contains("get_time_req"), 3000);
        assertTrue(device.getReceivedTypes().containsAll(java.util.Arrays.asList("set_device_state_req", "get_config_req")));
    }

    @Test
    public void splashWithNoSavedDeviceOpensStartNotConnected() {
        SplashActivity splash = launch(SplashActivity.class);
        // Without a saved device the splash waits: it has not finished after 1.5 s, but does
        // within the next second.
        pump(1500);
        assertFalse(splash.isFinishing());
        pumpUntil(splash::isFinishing, 1000);
        assertFalse(next(splash).getBooleanExtra("Connected", true));
        assertTrue(device.getReceivedTypes().isEmpty());
    }

    @Test
    public void anUnreachableSavedDeviceOpensStartOnce() {
        saveDeviceIp();
        // The saved IP still points at the DeviceStub's port, but nothing listens there any more,
        // so the connect fails.
        device.stop();
        SplashActivity splash = launch(SplashActivity.class);
        pumpUntil(splash::isFinishing, 3000);
        assertFalse(next(splash).getBooleanExtra("Connected", true));
        // Three more seconds pass to catch any second start; next returns null only if nothing
        // else was started.
        pump(3000);
        assertNull(next(splash));
    }

    @Test
    public void theIpLinkOnTheSplashOpensSettingAlone() {
        SplashActivity splash = launch(SplashActivity.class);
        click(splash, R.id.tv_ip_config);
        assertEquals(SettingActivity.class.getName(), next(splash).getComponent().getClassName());
        // Closing the splash, the first entry in screens, must cancel its pending move on, so 2.5
        // s later nothing more has been started.
        close(screens.get(0));
        pump(2500);
        assertNull(next(splash));
    }
}
