/*
 * Checks the temperature build's parameter screen: the values shown on opening, the changes sent
 * to the device in set_config_req, and the input checks that block sending. Sent values are read
 * back from device.getConfig, and the push address also from SPManager.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.ui.activity.ParamSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J24 in the temperature build: the alarm temperature, recognition mode, mask and record push fields. */
public class ParamSettingTempFlavourTest extends SettingsTabTest {

    @Test
    public void temperatureModeMaskAndPushAreShownAndSentChanged() {
        ParamSettingActivity a = paramSetting();
        // Opening shows 37.3, face mode, mask off and the push address hidden.
        assertEquals("37.3", ((EditText) a.findViewById(R.id.et_temp_threshold)).getText().toString());
        assertEquals(a.getString(R.string.str_mode_face), ((TextView) a.findViewById(R.id.tv_mode)).getText().toString());
        assertFalse(((Switch) a.findViewById(R.id.sw_mask_mode)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.et_server_address).getVisibility());

        type(a, R.id.et_temp_threshold, "37.8");
        click(a, R.id.rl_mode);
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the mode dialog is temperature mode. performItemClick is given a real item
        // view, built from the adapter.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        assertEquals(a.getString(R.string.str_mode_temp), ((TextView) a.findViewById(R.id.tv_mode)).getText().toString());
        click(a, R.id.sw_mask_mode);
        click(a, R.id.sw_push);
        // Turning push on reveals the address field.
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_server_address).getVisibility());
        type(a, R.id.et_server_address, "http://127.0.0.1:8080/records");

        click(a, R.id.title_right_text);
        pumpUntil(() -> shows(a, a.getString(R.string.save_config_suc)), 3000);
        JSONObject config = device.getConfig();
        // Mapping: the threshold goes to temp_range2, temperature mode to open_door_type 12 and
        // mask on to mask_flag 2. The address goes to upload_record_3rd_url and is also cached
        // locally under SP_CACHE_PUSH_IP.
        assertEquals(37.8f, config.getFloatValue("temp_range2"), 0.001f);
        assertEquals(12, config.getIntValue("open_door_type"));
        assertEquals(2, config.getIntValue("mask_flag"));
        assertEquals("http://127.0.0.1:8080/records", config.getString("upload_record_3rd_url"));
        assertEquals("http://127.0.0.1:8080/records", SPManager.get("SP_CACHE_PUSH_IP", ""));
    }

    @Test
    public void theAlarmTemperatureAndPushAddressAreCheckedBeforeSending() {
        ParamSettingActivity a = paramSetting();
        // The checks run in order: empty, the unparsable '.', below the minimum (29.9 is refused),
        // then push on with no address. 37.5 passes every temperature check.
        type(a, R.id.et_temp_threshold, "");
        click(a, R.id.title_right_text);
        assertEquals(a.getString(R.string.str_temp_cannot_empty), toast());
        type(a, R.id.et_temp_threshold, ".");
        click(a, R.id.title_right_text);
        assertEquals(a.getString(R.string.str_invalid_data), toast());
        type(a, R.id.et_temp_threshold, "29.9");
        click(a, R.id.title_right_text);
        assertEquals(a.getString(R.string.str_temp_threshold_less_than), toast());
        type(a, R.id.et_temp_threshold, "37.5");
        click(a, R.id.sw_push);
        click(a, R.id.title_right_text);
        assertEquals(a.getString(R.string.str_pls_input_ip), toast());
        // Pumping gives any send time to arrive, so its absence means none was made.
        pump(300);
        assertFalse(device.getReceivedTypes().contains("set_config_req"));
    }
}
