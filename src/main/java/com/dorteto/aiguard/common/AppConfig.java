/*
 * Reports whether this build runs in temperature-measuring mode, based on the build flag.
 */
package com.dorteto.aiguard.common;

import com.dorteto.aiguard.BuildConfig;

public class AppConfig {

    private AppConfig() {

    }

    public static boolean isTempMode() {
        return BuildConfig.USE_MODE == AiGuardConstants.MODE_TEMP;
    }
}
