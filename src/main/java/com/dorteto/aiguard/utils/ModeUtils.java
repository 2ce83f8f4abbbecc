/*
 * Reports which of the two modes AiGuardConstants.CUR_MODE holds. Callers branch on these checks
 * instead of comparing the constants themselves.
 */
package com.dorteto.aiguard.utils;

import com.dorteto.aiguard.common.AiGuardConstants;

/**
 * The build's mode, AiGuardConstants.CUR_MODE: guard (access control) or temp (temperature).
 */
public class ModeUtils {

    public static boolean isGuardMode() {
        return AiGuardConstants.CUR_MODE == AiGuardConstants.MODE_GUARD;
    }

    public static boolean isTempMode() {
        return AiGuardConstants.CUR_MODE == AiGuardConstants.MODE_TEMP;
    }
}
