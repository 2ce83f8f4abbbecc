/*
 * Defines the device's numeric return codes and turns a few of them into localized messages. The
 * codes 0 down to -25 form one block, and the codes -100 down to -105 cover person images, JSON
 * and system failures. parseCode maps exactly five codes to string resources: -22, -23, -24, -25
 * and -100. Every other code, including AWERR_OK, yields an empty string.
 */
package com.dorteto.aiguard.common;

import android.content.Context;

import com.dorteto.aiguard.R;

public class StatusCode {

    /**************  控制返回编码  ***********************/
    public static final int AWERR_OK = 0;
    public static final int AWERR_FAIL = -1;  /**< 通用错误 */
    public static final int AWERR_INVALID_PARAM = -2;
    public static final int AWERR_INVALID_HANDLE = -3;
    public static final int AWERR_NOT_IMPLEMENTED = -4;
    public static final int AWERR_OUT_BOUNDS = -5;
    public static final int AWERR_NOT_FOUND = -6;
    public static final int AWERR_NO_MEMORY = -7;
    public static final int AWERR_SIZE_TOO_SMALL = -8;
    public static final int AWERR_TYPE_NOT_MATCH = -9;
    public static final int AWERR_FILE_FORMAT = -10;
    public static final int AWERR_FILE_READ_ERROR = -11;
    public static final int AWERR_FILE_WRITE_ERROR = -12;
    public static final int AWERR_LICENSE_ERROR = -13;
    public static final int AWERR_VERSION = -14;
    public static final int AWERR_MISMATCH = -15;  //参数不匹配
    public static final int AWERR_NOT_SUPPORT = -16;
    public static final int AWERR_DATA_NOT_READY = -17;  /**< 数据还没初始化完, 有可能正在加载中 */
    public static final int AWERR_READ_ONLY = -18;
    public static final int AWERR_BUFFER_FULL = -19;
    public static final int AWERR_MODEL_DISABLE = -20;
    public static final int AWERR_INVALID_FORMAT = -21;
    public static final int AWERR_INVALID_DATA = -22;
    public static final int AWERR_INVALID_FACE = -23;
    public static final int AWERR_NO_FACE = -24;
    public static final int AWERR_TOO_MANY_FACES = -25;


    public static String parseCode(Context context, int code) {
        // 未知返回码返回空字符串
        int msg = -1;
        switch (code) {
            case AWERR_INVALID_DATA:
                msg = R.string.str_invalid_data;
                break;
            case AWERR_INVALID_FACE:
                msg = R.string.str_invalid_face;
                break;
            case AWERR_NO_FACE:
                msg = R.string.str_no_face;
                break;
            // AWERR_PERSON_IMAGE is declared below this method, but as a compile-time constant
            // (-100) it is still a valid case label here.
            case AWERR_PERSON_IMAGE:
                msg = R.string.str_miss_pic;
                break;
            case AWERR_TOO_MANY_FACES:
                msg = R.string.str_many_face;
                break;
            default:
                break;
        }
        // Example: parseCode(ctx, -1) leaves msg at -1 and returns "", while parseCode(ctx, -24)
        // returns the text of str_no_face.
        if (msg == -1) {
            return "";
        }
        return context.getResources().getString(msg);
    }

    // 人员图片问题
    public static final int AWERR_PERSON_IMAGE = -100;

    // json空
    public static final int AWERR_NULL_JSON = -101;
    // json格式错误
    public static final int AWERR_JSON_FORMAT = -102;

    // json解析错误
    public static final int AWERR_PARSING_FAIL = -103;
    // data无效数据参数错误
    public static final int AWERR_GET_DATA_FAIL = -104;
    // 系统错误
    public static final int AWERR_SYSTEM_ERROR = -105;
}
