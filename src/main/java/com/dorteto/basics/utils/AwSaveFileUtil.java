/*
 * Reads whole files into byte arrays, writes byte arrays to file paths, and queues file saves on
 * the SaveFileThread singleton. The read and write helpers report failure through their return
 * value (null or false) rather than by throwing.
 */
package com.dorteto.basics.utils;

import com.dorteto.basics.bean.AwFileInfo;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.thread.SaveFileThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AwSaveFileUtil {

    public static final String TAG = "AwSaveFileUtil";

    /**
     * Returns null when the file is missing or a read fails, so callers must check for null before
     * using the result.
     */
    public static byte[] readBytes(String path) {
        byte[] buff = null;
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Copies the file in 1024-byte chunks until read returns -1, so files of any size are
            // read.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buff = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buff;
    }

    /**
     * Hands a copy of info, with its save flag set to save, to SaveFileThread. The flag is set on the
     * copy, not on the caller's object.
     */
    public static void save(AwFileInfo info, boolean save) {
        AwFileInfo saveInfo = new AwFileInfo(info);
        saveInfo.setSave(save);
        SaveFileThread.getInstance().add(saveInfo);
    }

    /**
     * Returns true only after the whole array has been written. Only IOException is caught and
     * logged; it then returns false.
     */
    public static boolean saveBytes(String filePath, byte[] bytes) {
        try {
            // Calls AwFileUtil.createOrExistsFile on the path before the FileOutputStream is
            // opened.
            AwFileUtil.createOrExistsFile(filePath);
            // FileOutputStream in this mode replaces any earlier contents instead of appending.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            AwLogUtil.d(TAG, "saveBytes found exception is " + e.toString());
            return false;
        }
    }
}
