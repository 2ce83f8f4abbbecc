/*
 * Runs the app from its launcher screen for about five seconds, following each activity that the
 * screen on show starts, then prints the visible texts and saves a PNG of the last screen. Native
 * graphics mode and the fixed 360 by 640 dp xhdpi configuration give a real drawing of a known
 * size. The class stands apart from AppTest, so no DeviceStub is started and the saved IP alone
 * decides which device, if any, the app tries.
 */
package com.dorteto.aiguard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does (README): Robolectric creates AiGuardApplication and launches the
 * launcher, SplashActivity, with the permissions a user grants; -Ddevice.ip=... is saved first where
 * SettingActivity saves it. After a few seconds it prints the screen shown with its texts and writes
 * target/screen.png. Run on demand only: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Without the device.ip property nothing is saved, and the app starts with no device set.
        String ip = System.getProperty("device.ip", "");
        if (!ip.isEmpty()) {
            SPManager.put(AiGuardConstants.SP_TAG_SETTING_IP, ip);
        }
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each of the 100 rounds advances the main looper 50 ms and sleeps 50 ms of real time,
        // about five seconds of each in total. A started activity is built from its intent, set up
        // and watched from then on, while the previous one is left as it is.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size; at xhdpi, 360 by 640 dp comes to 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, and its target folder must
        // already exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // Prints the text of each shown, non-empty TextView, indented, in depth-first order.
        // Groups are always descended, but texts inside hidden ones fail isShown.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
