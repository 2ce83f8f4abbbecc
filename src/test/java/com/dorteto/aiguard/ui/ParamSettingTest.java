/*
 * Drives the parameters screen reached from the settings tab against the device stub. It checks
 * the values shown from the device's config, then changes the volume and times through the seek
 * bar and time pickers. It saves and reads back the config the stub holds afterwards. The other
 * two cases save before any config has arrived and after the stub has stopped, and neither may let
 * a set_config_req reach the device.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.ParamSettingActivity;

import org.junit.Test;

/** J24: the device's parameters from the settings tab, shown from its config and sent back changed. */
public class ParamSettingTest extends SettingsTabTest {

    @Test
    public void changedVolumeAndTimesAreSentToTheDeviceAndItsAnswerShown() {
        ParamSettingActivity a = paramSetting();
        assertEquals("03:00", text(a, R.id.tv_maintenance_time));
        assertEquals(a.getString(R.string.no_config), text(a, R.id.tv_screen_rest));
        assertEquals(View.GONE, a.findViewById(R.id.et_temp_threshold).getVisibility());

        // Sliding to the full width gives the top of the bar, which the saved config later shows
        // as 100.
        slide(a.findViewById(R.id.sb_voice), 1f);
        click(a, R.id.tv_maintenance_time);
        pick(4, 30);
        click(a, R.id.tv_screen_rest);
        // The screen-rest row takes two picks, start then end, which together form "22:00-06:15".
        pick(22, 0);
        pick(6, 15);
        assertEquals("04:30", text(a, R.id.tv_maintenance_time));
        assertEquals("22:00-06:15", text(a, R.id.tv_screen_rest));

        click(a, R.id.title_right_text);
        // The success message is awaited before the config is read, so the stub has answered the
        // save by then.
        pumpUntil(() -> shows(a, a.getString(R.string.save_config_suc)), 3000);
        savedWithoutTimeout(a);
        JSONObject config = device.getConfig();
        assertEquals(100, config.getIntValue("device_music_size"));
        assertEquals("04:30", config.getString("device_defend_time"));
        assertEquals("22:00-06:15", config.getString("low_power_times"));
        // The fill-light times were never set on this screen, so they go out as an empty string.
        assertEquals("", config.getString("fill_light_times"));
    }

    @Test
    public void nothingIsSentBeforeTheDevicesConfigHasCome() {
        HomeActivity home = settingsTab();
        device.refuse("get_config_req", null);
        // Clearing the cached config as well as refusing the request leaves the screen with no
        // config to build a save from.
        AiGuardApplication.mDeviceConfigBean = null;
        click(home, R.id.rl_param);
        ParamSettingActivity a = launch(ParamSettingActivity.class, next(home));
        click(a, R.id.title_right_text);
        assertEquals(a.getString(R.string.str_get_config_err), toast());
        pump(300);
        assertFalse(device.getReceivedTypes().contains("set_config_req"));
    }

    @Test
    public void nothingIsSentOnceTheDeviceIsGone() {
        ParamSettingActivity a = paramSetting();
        device.stop();
        // The pause gives the app time to notice the lost connection before the save is tried.
        pump(500);
        click(a, R.id.title_right_text);
        assertEquals(a.getString(R.string.device_not_connect), toast());
        assertFalse(device.getReceivedTypes().contains("set_config_req"));
    }
}
