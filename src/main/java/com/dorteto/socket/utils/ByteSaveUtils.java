/*
 * Writes a byte array to a file path and reads a whole file back into memory. Failures are
 * reported as false or null instead of being thrown.
 */
package com.dorteto.socket.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteSaveUtils {

    /**
     * 保存文件
     */
    public static boolean saveBytes(String path, byte[] bytes) {
        try {
            // FileOutputStream replaces any existing content at the path.
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(bytes);
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Logged only while SLog debug is on.
            SLog.d("ByteSaveUtils", "saveBytes found exception is " + e.toString());
        }
        return false;
    }

    /**
     * 读取byte[]
     */
    public static byte[] readBytes(String path) {
        try {
            File f = new File(path);
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks into a growing buffer, so the whole file is held in
            // memory.
            byte[] b = new byte[1024];
            int len = -1;
            while ((len=fis.read(b)) != -1){
                bao.write(b,0,len);
            }
            fis.close();
            bao.close();
            return bao.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null for a missing file or a read error; an empty file gives an empty array.
        return null;
    }

}
