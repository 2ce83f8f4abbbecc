/*
 * Opens the QR settings screens from the start screen and decodes each shown code with ZXing, so
 * the assertions check the exact text a device would read. qr() turns the image view's bitmap into
 * pixels for a luminance source. open() clicks an entry and launches the activity it started.
 * configCode() builds the expected volume and mask codes with the app's own AwMD5Util, so no check
 * code is written out by hand. The Wi-Fi name and password are also kept and shown again on a
 * fresh screen.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.ui.activity.OtherConfigEnterActivity;
import com.dorteto.aiguard.ui.activity.StartActivity;
import com.dorteto.aiguard.ui.activity.VoiceConfigActivity;
import com.dorteto.aiguard.ui.activity.WIFIConfigActivity;
import com.dorteto.aiguard.ui.activity.WiFiControlActivity;
import com.dorteto.basics.utils.AwMD5Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

/**
 * J26, J27: settings the device reads from a QR code shown on the phone (Wi-Fi, volume, mask), started
 * from the start screen without a device connection. Each code is read back from the screen's image.
 * The Wi-Fi screens run the same in both builds; only their entry is hidden outside the temperature one.
 */
public class QrConfigTest extends SettingsTabTest {

    private static String qr(Activity a, int id) throws Exception {
        // Works only when the view holds a BitmapDrawable; an image view with no drawable fails
        // here.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        // decode throws when no code is found in the image, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // The click starts the entry's activity; next(from) picks up the intent it sent, and
        // launch() runs it as the new screen.
        from.findViewById(id).performClick();
        return launch(type, next(from));
    }

    /** The code as VoiceConfigActivity forms it, its check code from the app's own AwMD5Util. */
    private static String configCode(String field, String value) {
        // The check code is the first 8 characters of the digest of field, value and a fixed
        // suffix; for volume 100 the hashed text is "T:device_music_size;M:i_100;ABCDEFG".
        String check = AwMD5Util.encode("T:" + field + ";M:" + value + ";ABCDEFG").substring(0, 8);
        return "AWCFQR:T:" + field + ";M:" + value + ";C:" + check + ";";
    }

    @Test
    public void theWifiCodeCarriesTheTypedNameAndPasswordAndIsShownAgainLater() throws Exception {
        WIFIConfigActivity wifi = open(launch(StartActivity.class), R.id.tv_start_wifi, WIFIConfigActivity.class);
        type(wifi, R.id.et_wifi_name, "Office");
        // The password holds a semicolon, colon, comma and backslash, and the expected code shows
        // each of them escaped with a backslash.
        type(wifi, R.id.et_wifi_pwd, "s3cret;pw:1,\\");
        wifi.findViewById(R.id.tv_generate_qr).performClick();
        // The WPA type is fixed, and the password field comes before the name.
        assertEquals("WIFI:T:WPA;P:s3cret\\;pw\\:1\\,\\\\;S:Office;", qr(wifi, R.id.iv_qr));

        // A new screen, launched without the start screen, shows the saved name and rebuilds the
        // same code.
        WIFIConfigActivity again = launch(WIFIConfigActivity.class);
        assertEquals("Office", text(again, R.id.et_wifi_name));
        assertEquals("WIFI:T:WPA;P:s3cret\\;pw\\:1\\,\\\\;S:Office;", qr(again, R.id.iv_qr));
    }

    @Test
    public void theWifiNameIsRequiredAndBothFieldsKeepAtMost15Bytes() {
        WIFIConfigActivity wifi = open(launch(StartActivity.class), R.id.tv_start_wifi, WIFIConfigActivity.class);
        type(wifi, R.id.et_wifi_pwd, "password");
        wifi.findViewById(R.id.tv_generate_qr).performClick();
        assertEquals(wifi.getString(R.string.str_wifi_name_cannot_empty), toast());
        // An empty name stops the code and stores nothing, so even the password typed first is not
        // saved.
        assertNull(((ImageView) wifi.findViewById(R.id.iv_qr)).getDrawable());
        assertEquals("", SPManager.get("SP_WIFI_PWD", ""));

        type(wifi, R.id.et_wifi_name, "Guest-network-2.4GHz");
        type(wifi, R.id.et_wifi_pwd, "пароль-пароль");
        // Both fields stop at 15 bytes. The 20-character ASCII name keeps 15 characters. The
        // Cyrillic letters take 2 bytes each, so 6 letters (12) plus "-" (13) plus one letter (15)
        // gives "пароль-п".
        assertEquals("Guest-network-2", text(wifi, R.id.et_wifi_name));
        assertEquals("пароль-п", text(wifi, R.id.et_wifi_pwd));
    }

    @Test
    public void disconnectAndClearShowTheirFixedCodes() throws Exception {
        WIFIConfigActivity wifi = open(launch(StartActivity.class), R.id.tv_start_wifi, WIFIConfigActivity.class);
        WiFiControlActivity disconnect = open(wifi, R.id.tv_disconnect_wifi, WiFiControlActivity.class);
        assertEquals(wifi.getString(R.string.str_disconnect_wifi), text(disconnect, R.id.title_left_text));
        // Both entries open the same activity, and only the title and the fixed code differ
        // between them.
        assertEquals("AWIPQR:T:DW;I:;C:4fcf3029;", qr(disconnect, R.id.iv_qr_code));
        WiFiControlActivity clear = open(wifi, R.id.tv_clear_wifi, WiFiControlActivity.class);
        assertEquals(wifi.getString(R.string.str_clear_wifi), text(clear, R.id.title_left_text));
        assertEquals("AWIPQR:T:IW;I:;C:5dc05822;", qr(clear, R.id.iv_qr_code));
    }

    @Test
    public void theVolumeCodeCarriesTheChosenVolume() throws Exception {
        OtherConfigEnterActivity other = open(launch(StartActivity.class), R.id.tv_start_other, OtherConfigEnterActivity.class);
        VoiceConfigActivity voice = open(other, R.id.rl_voice_config, VoiceConfigActivity.class);
        assertEquals(voice.getString(R.string.str_voice_config), text(voice, R.id.title_left_text));
        // Before any change, the code carries volume 0, written as i_0.
        assertEquals(configCode("device_music_size", "i_0"), qr(voice, R.id.iv_qr));

        slide(voice.findViewById(R.id.bs_voice), 1f);
        voice.findViewById(R.id.tv_generate_qr).performClick();
        assertEquals(configCode("device_music_size", "i_100"), qr(voice, R.id.iv_qr));
        // The chosen volume is also saved in SPManager, for the next visit.
        assertEquals(100, SPManager.get("SP_SAVE_VOICE", 0));
    }

    @Test
    public void theMaskCodeCarriesTheSwitch() throws Exception {
        OtherConfigEnterActivity other = open(launch(StartActivity.class), R.id.tv_start_other, OtherConfigEnterActivity.class);
        VoiceConfigActivity mask = open(other, R.id.rl_mask_config, VoiceConfigActivity.class);
        assertEquals(mask.getString(R.string.str_mask_config), text(mask, R.id.title_left_text));
        assertEquals(configCode("mask_flag", "i_0"), qr(mask, R.id.iv_qr));

        // One click turns the switch on, which the code carries as i_2, while SPManager keeps a
        // boolean.
        mask.findViewById(R.id.sw_mask).performClick();
        mask.findViewById(R.id.tv_generate_qr).performClick();
        assertEquals(configCode("mask_flag", "i_2"), qr(mask, R.id.iv_qr));
        assertEquals(true, SPManager.get("SP_SAVE_MASK", false));
    }
}
