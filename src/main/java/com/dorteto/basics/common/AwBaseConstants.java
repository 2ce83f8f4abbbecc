/*
 * Mutable static settings shared across the library: debug switches, the default log tag, storage
 * paths and image clip and scale parameters.
 */
package com.dorteto.basics.common;

import com.dorteto.basics.utils.AwSdcardUtil;

import java.io.File;

/**
 * <ul>
 * 基础配置
 * </ul>
 */
public class AwBaseConstants {

    /**
     * 是否debug状态
     */
    public static boolean DEBUG = false;
    /**
     * Must be true for SaveFileThread.add to queue anything.
     */
    public static boolean SAVE_FILE_DEBUG = false;

    public static String SDCARD = "sdcard";
    public static String TAG = "DORTETO_BASE";

    /**
     * Evaluated once at class initialisation, and AwSaveFilePath is built from it, so a later
     * change to AwPath does not update AwSaveFilePath.
     */
    public static String AwPath = AwSdcardUtil.getPath() + File.separator + "dorteto";

    public static String AwSaveFilePath = AwPath + File.separator + "filestore";

    /**
     * 图片截取比例
     */
    public static float CLIP_IMAGE_SCALE = 0.25f;
    /**
     * 图片缩放长度
     */
    public static int SCALE_IMAGE_LENGTH = 480;
    /**
     * true缩放后图片最短边为SCALE_IMAGE_LENGTH
     * false缩放后图片最长边为SCALE_IMAGE_LENGTH
     */
    public static boolean SCALE_IMAGE_MIN = true;

}
