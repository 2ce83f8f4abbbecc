/*
 * Static helpers that make sure a directory or a file exists, creating any missing parent
 * directories first. Two small null-tolerant helpers test a path for existence and turn a File
 * into its absolute path.
 */
package com.dorteto.basics.utils;

import java.io.File;
import java.io.IOException;

public class AwFileUtil {

    public static boolean createOrExistsDir(String dirPath) {
        File file = new File(dirPath);
        // An existing path counts only if it is a directory, so a regular file at that path gives
        // false and is left in place.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        // A path with no parent part skips this step, and a parent that cannot be made stops
        // before any file is created.
        if (parent != null && !createOrExistsDir(parent.getPath())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static String getPathByFile(File file) {
        return file == null ? null : file.getAbsolutePath();
    }
}
