/*
 * Reports screen orientation and the default display's size in pixels. Each call reads the current
 * configuration or display again, so nothing is cached and results follow rotation.
 */
package com.dorteto.basics.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.dorteto.basics.DortetoManager;

/**
 * All methods read from the context held by DortetoManager, so it must be set up before any call.
 */
public class AwScreenUtil {

    /**
     * Returns false for any orientation other than portrait, so isPortrait and isLandscape can
     * both be false.
     */
    public static boolean isPortrait() {
        return DortetoManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape() {
        return DortetoManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) DortetoManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        // -1 signals that the window service was unavailable; callers must treat it as "unknown",
        // not as a size.
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        int sdkInt = Build.VERSION.SDK_INT;
        Display display = wm.getDefaultDisplay();
        // From API 17 getRealSize includes system decoration areas such as the navigation bar;
        // older devices fall back to getSize, which leaves them out.
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        // The size follows the current rotation, so a 1080x1920 panel gives 1920 in portrait and
        // 1080 in landscape.
        return point.y;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) DortetoManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        int sdkInt = Build.VERSION.SDK_INT;
        Display display = wm.getDefaultDisplay();
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point.x;
    }

}
