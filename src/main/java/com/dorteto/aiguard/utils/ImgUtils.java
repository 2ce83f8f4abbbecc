/*
 * Copies a picked image to an app path, either from a file path through blankj FileUtils or from a
 * content Uri.
 */
package com.dorteto.aiguard.utils;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.FileNotFoundException;

/**
 * Copies a picked image to an app path, from a file path or from a content Uri.
 */
public class ImgUtils {

    /**
     * Creates the parent folder as needed and replaces an existing dstPath; false on failure.
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        // The blankj class is fully qualified because this package has its own FileUtils class.
        return com.blankj.utilcode.util.FileUtils.copy(srcPath, dstPath);
    }

    /**
     * Reads the Uri through the content resolver; throws FileNotFoundException if it cannot be
     * opened.
     */
    public static boolean copyImgFile(Context context, Uri uri, String dstPath) throws FileNotFoundException {
        // The stream is opened before the write starts, so a Uri that cannot be opened throws and
        // does not return false.
        return FileIOUtils.writeFileFromIS(dstPath, context.getContentResolver().openInputStream(uri));
    }
}
