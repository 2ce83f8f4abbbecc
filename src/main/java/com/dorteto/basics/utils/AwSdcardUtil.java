/*
 * Returns the absolute path of the platform's primary external storage directory.
 */
package com.dorteto.basics.utils;

import android.os.Environment;

public class AwSdcardUtil {

    /**
     * 外部存储根目录
     */
    public static String getPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
