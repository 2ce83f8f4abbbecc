/*
 * Holds the app's shared settings as static fields. These cover storage paths, key names for the
 * AI_GUARD_SP preference file, build-flag switches, protocol event names, default field values,
 * and mutable runtime state such as the current account, socket address, delete type and page.
 * Most fields are public and non-final, so any class can read or overwrite them and later readers
 * see the change. Path fields get their initial values once, when the class loads. initDir must
 * then run with a Context to move them under the app-specific storage directory and create the
 * folders.
 */
package com.dorteto.aiguard.common;

import android.content.Context;
import android.os.Environment;

import com.dorteto.aiguard.BuildConfig;
import com.blankj.utilcode.util.FileUtils;

public class AiGuardConstants {

    /**
     * Read once at class load from the shared external storage root; every default path below is
     * built from this value.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * These are defaults only. initDir rebuilds PATH_AIGUARD and the three paths under it, but
     * PATH_DORTETO keeps pointing at shared storage.
     */
    public static String PATH_DORTETO = PATH + "/dorteto";
    public static String PATH_AIGUARD = PATH_DORTETO + "/aiguard";
    public static String PATH_AIGUARD_PHOTO = PATH_AIGUARD + "/photo";

    public static String PATH_AIGUARD_ORIGIN = PATH_AIGUARD + "/OriginPhoto";
    public static String PATH_PASS_RECORD = PATH_AIGUARD + "/passRecord/";

    /**
     * Fixed per build: true only when the build's WITH_ATTENDANCE flag equals exactly 1.
     */
    public static final boolean FUN_ATTENDANCE_OPEN = BuildConfig.WITH_ATTENDANCE == 1;
    /**
     * Starts empty and is a mutable static, so its value depends on whatever assigned it last at
     * runtime.
     */
    public static String DEVICE_SN = "";

    /**
     * preference 参数配置信息
     */
    public static final String SP_NAME = "AI_GUARD_SP";

    /**
     * Key names only; the values live in the AI_GUARD_SP file, which SPManager uses for every read
     * and write.
     */
    public static final String SP_TAG_LOGIN = "SP_TAG_LOGIN"; // 登录标志
    public static final String SP_TAG_LOGIN_ACCOUNT = "SP_TAG_LOGIN_ACCOUNT";
    public static final String SP_TAG_LOGIN_PWD = "SP_TAG_LOGIN_PWD";
    public static final String SP_TAG_LOGIN_PWD_ADMIN = "SP_TAG_LOGIN_PWD_ADMIN";

    public static final String SP_TAG_HAD_SETTING = "SP_HAD_SETTING"; //  是否已经配置过wifi信息
    public static final String SP_TAG_SETTING_IP = "SP_SETTING_IP"; // 设置的ip信息
    public static final String SP_TAG_SETTING_PORT = "SP_SETTING_PORT"; // 设置的port信息

    public static final String SP_TAG_TOKEN = "SP_TAG_TOKEN";   // 保存login后的token

    // sp存取键值
    public static final String SP_CACHE_PUSH_IP = "SP_CACHE_PUSH_IP";
    public static final String SP_RESET_DB = "SP_RESET_DB";
    public static final String SP_SAVE_VOICE = "SP_SAVE_VOICE";
    public static final String SP_SAVE_PWD = "SP_SAVE_PWD";
    public static final String SP_SAVE_PWD_ADMIN = "SP_SAVE_PWD_ADMIN";
    public static final String SP_SAVE_MASK = "SP_SAVE_MASK";  //戴口罩人脸识别

    public static final String SP_WIFI_NAME = "SP_WIFI_NAME"; // 保存wifi名字
    public static final String SP_WIFI_PWD = "SP_WIFI_PWD";  //保存wifi密码

    public static final String SP_UPDATE_ATTEND_RECORD = "SP_UPDATE_ATTEND_RECORD"; // 更新刷脸记录页数记录

    public static final String SP_TIME_FIRST_USE = "SP_TIME_FIRST_USE"; // 记录第一次开机的时间戳
    /**
     * sp 键值
     */
    public static final String IS_REMRMBER_PASSWORD = "isRememberPassword";
    public static final String USER_ACCOUNT = "userAccount";
    public static final String PASSWORD = "password";
    /**
     * These evaluate to 5000 and 15000, written as a count of seconds times 1000.
     */
    public static final long DELAY_NET = 5 * 1000;
    public static final long DELAY_NET_15 = 15 * 1000;

    /**
     * 删除界面
     */
    public static final int DELETE_TYPE_FRAGMENT_VISITOR = 1;
    public static final int DELETE_TYPE_FRAGMENT_STAFF = 2;
    public static final int DELETE_TYPE_ACT_VISITOR = 3;
    public static final int DELETE_TYPE_ACT_MEMBER = 4;
    public static final int DELETE_TYPE_FRAGMENT_HOME = 5;
    public static final int DELETE_TYPE_OVERDUE_DELETE_SERVICE = 6;
    public static int DELETE_TYPE = -1;

    /**
     * 当前账号
     */
    public static String CURRENT_ACCOUNT = "";
    public static String CURRENT_PWD = "";
    public static boolean LOGIN_STATE = false;
    /**
     * An uninitialised int is 0, so roleType starts equal to USER rather than ADMINISTRATION.
     */
    public static int roleType;

    /**
     * scoket当前IP和端口
     */
    public static String SOCKET_IP = "192.168.1.220";
    public static int SOCKET_PORT = 13104;
    public static String SOCKET_TAG = "SOCKET_TAG";
    /**
     * json参数最长长度
     */
    public static final int NAME_MAX_LENGTH = 19;
    public static final int WIFI_MAX_LENGTH = 15;

    /**
     * 返回码
     */
    public static final int RESULT_CODE_OK = 0;
    /**
     * 心跳相应断开wifi
     */
    public static final String QR_DISCONNECT_WIFI = "AWIPQR:T:DW;I:;C:4fcf3029;";
    /**
     * 重置wifi信息,重新连接,长时间断连网
     */
    public static final String QR_CLEAR_WIFI = "AWIPQR:T:IW;I:;C:5dc05822;";

    /**
     * 开门模式
     */
    public static final int CUR_MODE = BuildConfig.USE_MODE;
    public static final int ADMINISTRATION = 1;
    public static final int USER = 0;

    public static final int MODE_GUARD = 0;   //门禁模式
    public static final int MODE_TEMP = 1;    //测温模式

    public static final String BASE_BEAN_DEFAULT_VERSION = "1.0";
    public static final String BASE_BEAN_DEFAULT_IMAGE_TYPE = "jpg";
    /**
     * These are literal strings, not timestamps, so code that reads them must handle "always" as
     * text.
     */
    public static final String BASE_BEAN_DEFAULT_START_TS = "always";
    public static final String BASE_BEAN_DEFAULT_END_TS = "always";
    public static final int BASE_BEAN_DEFAULT_COUNT = -1;
    public static final int BASE_BEAN_DEFAULT_SEQ = 2;

    /************** 等级设置参数 ********************/
    public static float HIGH_TEMP_THRESHOLD = 37.5f;
    public static boolean SHOW_KANA = BuildConfig.SHOW_KANA == 1;

    /********************** 事件类型定义 ****************************/
    public static final String EVENT_SET_CONFIG = "set_config";
    public static final String EVENT_GET_CONFIG = "get_config";
    public static final String EVENT_DEVICE_CTRL = "device_ctrl";
    public static final String EVENT_CREATE_PERSON = "create_person";
    public static final String EVENT_GET_USER_DATA = "get_user_data";
    public static final String EVENT_SET_USER_DATA = "set_user_data";
    public static final String EVENT_QUERY_PERSON = "query_person";
    public static final String EVENT_DELETE_PERSON = "delete_person";


    public static final int RECORD_PAGE_SIZE = 5;

    public static String CURRENT_PAGE = "";

    /**
     * 初始化文件路径
     */
    public static void initDir(Context context) {
        // Takes the parent of the external cache directory, so "<ext>/cache" becomes
        // "<ext>/aigurad". This call needs a Context that has an external cache directory.
        PATH_AIGUARD = context.getExternalCacheDir().getParentFile().getAbsolutePath() + "/aigurad";
        // The child paths must be rebuilt after PATH_AIGUARD. Their initializers ran only once at
        // class load, so without these lines they would still point under shared storage.
        PATH_AIGUARD_PHOTO = PATH_AIGUARD + "/photo";

        PATH_AIGUARD_ORIGIN = PATH_AIGUARD + "/OriginPhoto";
        PATH_PASS_RECORD = PATH_AIGUARD + "/passRecord/";
        // The parent is created first. Each call creates a missing directory and leaves an
        // existing one as is; the returned success flags are not checked.
        FileUtils.createOrExistsDir(PATH_AIGUARD);
        FileUtils.createOrExistsDir(PATH_AIGUARD_PHOTO);
        FileUtils.createOrExistsDir(PATH_AIGUARD_ORIGIN);
        FileUtils.createOrExistsDir(PATH_PASS_RECORD);
    }
}
