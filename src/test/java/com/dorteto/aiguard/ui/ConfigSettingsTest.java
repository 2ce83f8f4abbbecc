/*
 * Opens the recognition threshold screen by holding the settings tab's title, then checks what the
 * screen shows, what it sends to the test device and what it refuses. configSettings first checks
 * that a 1000 ms press followed by a release starts nothing. It then holds a new press for 1600
 * ms, with no release, and launches the intent that the hold started. Values are read from the
 * device config, sent with set_config_req when saved, and read back with device.getConfig().
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.ui.activity.ConfigSettingsActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.fragment.SettingsFragment;

import org.junit.Test;

/** J25: holding the settings tab's title opens the recognition thresholds, which are sent to the device. */
public class ConfigSettingsTest extends SettingsTabTest {

    /**
     * The event is dispatched straight to the view at local point (10, 10), with the same down and
     * event time, so no real touch input is needed.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    private ConfigSettingsActivity configSettings() {
        return configSettings(settingsTab());
    }

    private ConfigSettingsActivity configSettings(HomeActivity home) {
        View title = null;
        // The title is found in whichever fragment is a SettingsFragment, since the home screen
        // holds several fragments.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                title = f.getView().findViewById(R.id.tv_left);
            }
        }
        touch(title, MotionEvent.ACTION_DOWN);
        pump(1000);
        touch(title, MotionEvent.ACTION_UP);
        pump(1000);
        // A 1000 ms hold that is released must start nothing, so a short press does not open the
        // screen.
        assertNull(next(home));
        touch(title, MotionEvent.ACTION_DOWN);
        // The second press is never released, and 1600 ms of holding is enough to start the
        // screen.
        pump(1600);
        return launch(ConfigSettingsActivity.class, next(home));
    }

    private static String text(ConfigSettingsActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void thresholdsAreShownFromTheConfigAndSentChanged() {
        ConfigSettingsActivity a = configSettings();
        // These values and the switch state come from the config the device sent when the screen
        // opened.
        assertEquals("30.0", text(a, R.id.et_low_temp_threshold));
        assertEquals("36.0", text(a, R.id.et_low_temp_compensate_min));
        assertTrue(((Switch) a.findViewById(R.id.sw_live)).isChecked());

        // Sliding the seek bar to 1 becomes face_feature_pair_number 1, while the mask value stays
        // at 0.7.
        slide(a.findViewById(R.id.sb_threshold), 1f);
        ((EditText) a.findViewById(R.id.et_low_temp_threshold)).setText("29.5");
        // Switching both toggles is expected to send camera_detect_type 1 and temp_adjust_switch
        // 1.
        click(a, R.id.sw_live);
        click(a, R.id.sw_temp_compensate);
        clickText(a, R.string.save);
        pumpUntil(() -> shows(a, a.getString(R.string.save_config_suc)), 3000);
        savedWithoutTimeout(a);
        JSONObject config = device.getConfig();
        assertEquals(1f, config.getFloatValue("face_feature_pair_number"), 0.001f);
        assertEquals(0.7f, config.getFloatValue("face_feature_pair_number_mask"), 0.001f);
        assertEquals(29.5f, config.getFloatValue("temp_range3"), 0.001f);
        assertEquals(1, config.getIntValue("camera_detect_type"));
        assertEquals(1, config.getIntValue("temp_adjust_switch"));
    }

    @Test
    public void nothingIsSentBeforeTheDevicesConfigHasCome() {
        HomeActivity home = settingsTab();
        // With get_config_req refused and the cached config cleared, the screen has no device
        // config to build on.
        device.refuse("get_config_req", null);
        AiGuardApplication.mDeviceConfigBean = null;
        ConfigSettingsActivity a = configSettings(home);
        ((EditText) a.findViewById(R.id.et_low_temp_threshold)).setText("29.5");
        ((EditText) a.findViewById(R.id.et_low_temp_compensate_min)).setText("36");
        clickText(a, R.string.save);
        // The save is stopped with str_get_config_err, and nothing is sent.
        assertEquals(a.getString(R.string.str_get_config_err), toast());
        pump(300);
        assertFalse(device.getReceivedTypes().contains("set_config_req"));
    }

    @Test
    public void theLowThresholdAndCompensationAreCheckedBeforeSending() {
        ConfigSettingsActivity a = configSettings();
        EditText low = a.findViewById(R.id.et_low_temp_threshold);
        // 30.5 is above the limit that the message names as 30.
        low.setText("30.5");
        clickText(a, R.string.save);
        assertEquals(a.getString(R.string.str_low_threshold_more_than_min, "30"), toast());
        low.setText("");
        clickText(a, R.string.save);
        assertEquals(a.getString(R.string.str_low_temp_cannot_empty), toast());
        // A lone "." is not a number, so it gets str_invalid_data rather than the empty-field
        // message.
        low.setText(".");
        clickText(a, R.string.save);
        assertEquals(a.getString(R.string.str_invalid_data), toast());
        // Once the low threshold is valid (28), the compensation field is checked, with the same
        // invalid and empty cases.
        low.setText("28");
        EditText min = a.findViewById(R.id.et_low_temp_compensate_min);
        min.setText("-");
        clickText(a, R.string.save);
        assertEquals(a.getString(R.string.str_invalid_data), toast());
        min.setText("");
        clickText(a, R.string.save);
        assertEquals(a.getString(R.string.str_low_temp_compensate_cannot_empty), toast());
        pump(300);
        assertFalse(device.getReceivedTypes().contains("set_config_req"));
    }
}
