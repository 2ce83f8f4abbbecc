/*
 * Converts a file to Base64 text and bytes to a file, handing the actual reading and writing to
 * AwSaveFileUtil.
 */
package com.dorteto.aiguard.utils;

import android.util.Base64;

import com.dorteto.basics.utils.AwSaveFileUtil;

/**
 * File to Base64 text and bytes to file, on top of AwSaveFileUtil.
 */
public class FileUtils {

    /**
     * The whole file as one line of Base64 text (no line breaks); null if it cannot be read.
     */
    public static String base64file(String path) {
        byte[] bytes = AwSaveFileUtil.readBytes(path);
        if (bytes == null) {
            return null;
        }
        // Base64 turns each 3 bytes into 4 characters, with padding: 10 bytes become 16
        // characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Replaces any file at path with the bytes; false on failure.
     */
    public static boolean bytes2file(byte[] bytes, String path) {
        return AwSaveFileUtil.saveBytes(path, bytes);
    }
}
