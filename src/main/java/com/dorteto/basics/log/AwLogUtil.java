/*
 * Static logging front end over android.util.Log that filters by a numeric level and mirrors each
 * emitted message to an optional callback. Every level's one- and two-argument overloads funnel
 * into the clazz/tag/msg form. In that form an empty clazz falls back to mTag, and a non-empty tag
 * is prefixed to the text as "[ tag ] ". A message is emitted when its level is at least
 * mDebuggable, so LEVEL_ALL (0) passes everything and LEVEL_OFF (3) drops verbose and debug. A
 * null clazz or tag throws, because isEmpty is called on both.
 */
package com.dorteto.basics.log;

import android.text.TextUtils;
import android.util.Log;

import com.dorteto.basics.common.AwBaseConstants;

/**
 * <ul>
 * 日志工具类
 * </ul>
 */
public class AwLogUtil {

    /**
     * Used as the Log tag whenever clazz is empty; setLogTag ignores null or empty input.
     */
    private static String mTag = AwBaseConstants.TAG;

    /**
     * 全部打印
     */
    public static final int LEVEL_ALL     = 0;
    /**
     * 只打印INFO及以上级别
     */
    public static final int LEVEL_OFF     = 3;
    /**
     * VERBOSE
     */
    private static final int LEVEL_VERBOSE = 1;
    /**
     * DEBUG
     */
    private static final int LEVEL_DEBUG   = 2;
    /**
     * INFO
     */
    private static final int LEVEL_INFO    = 3;
    /**
     * WARN
     */
    private static final int LEVEL_WARN    = 4;
    /**
     * ERROR
     */
    private static final int LEVEL_ERROR   = 5;
    private static final int LEVEL_SYSTEM  = 6;
    /**
     * Threshold compared with each call's level; for example, 2 drops verbose (1 < 2) but passes
     * debug (2 >= 2).
     */
    public static int mDebuggable = LEVEL_ALL;
    private static long mTimestamp = 0;
    private static final Object mLogLock = new Object();
    /**
     * Chunk size used by d_Long.
     */
    private static int    LOG_MAXLENGTH = 2000;
    /**
     * Called after each Log call that passes the level check, on the logging caller's thread. It
     * receives the resolved tag and the raw msg, without the "[ tag ] " prefix.
     */
    public  static AwLogCallBack callBack;

    public static void setOnLogCallBack( AwLogCallBack callBack ){
        AwLogUtil.callBack = callBack;
    }

    public static void setLogTag( String tag ){
        if( !TextUtils.isEmpty(tag) ) AwLogUtil.mTag = tag;
    }

    public static void v( String msg ){
        v("", msg );
    }
    public static void v( String tag, String msg ){
        v("", tag, msg );
    }

    public static void v( String clazz, String tag, String msg ) {
        if (LEVEL_VERBOSE >= mDebuggable) {
            // With clazz "" and tag "Net", this logs under mTag with the text "[ Net ] msg".
            Log.v(clazz.isEmpty() ? mTag : clazz, tag.isEmpty() ? msg : "[ " + tag + " ] " + msg);
            if( callBack != null ) callBack.log( LEVEL_VERBOSE, clazz.isEmpty() ? mTag : clazz, msg );
        }
    }

    public static void d(  String msg ) {
        d("", msg );
    }
    public static void d(  String tag, String msg ) {
        d("", tag, msg );
    }

    public static void d( String clazz, String tag, String msg ) {
        if( LEVEL_DEBUG >= mDebuggable) {
            Log.d(clazz.isEmpty() ? mTag : clazz, tag.isEmpty() ? msg : "[ " + tag + " ] " + msg);
            if( callBack != null ) callBack.log( LEVEL_DEBUG, clazz.isEmpty() ? mTag : clazz, msg );
        }
    }
    /**
     * Logs message in LOG_MAXLENGTH chunks, each tagged with tag plus chunk index. For example, 4500
     * chars gives tag0 and tag1 (2000 each) and tag2 (500). After 100 full chunks the loop ends,
     * so text past 200000 chars is not logged. A null message throws.
     */
    public static void d_Long(String tag,String message){

        int time = 0;
        int strLength = message.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        while (time < 100) {
            // The comparison is strict, so a message of exactly 2000 chars takes the else branch
            // and logs as the single chunk tag0.
            if (strLength > end) {
                // Goes through the two-argument d, so chunks log under mTag with "[ tag0 ] ", "[
                // tag1 ] "… prefixes and are dropped when debug is filtered out.
                d(tag + time, message.substring(start, end));
                start = end;
                end = end + LOG_MAXLENGTH;
                time++;
            } else {
                // An empty message also ends here and logs one empty chunk under tag0.
                d(tag + time, message.substring(start, strLength));
                break;
            }
        }

    }

    public static void i( String msg ) {
        i("", msg );
    }
    public static void i( String tag, String msg ) {
        i("", tag, msg );
    }

    public static void i( String clazz, String tag, String msg ){
        // LEVEL_INFO equals LEVEL_OFF, so info is the lowest level still shown at LEVEL_OFF.
        if (LEVEL_INFO >= mDebuggable) {

            Log.i(clazz.isEmpty() ? mTag : clazz, tag.isEmpty() ? msg : "[ " + tag + " ] " + msg);
            if( callBack != null ) callBack.log( LEVEL_INFO, clazz.isEmpty() ? mTag : clazz, msg );
        }
    }
    public static void w( String msg ){
        w("", msg );
    }
    public static void w( String tag, String msg ){
        w("", tag, msg );
    }
    public static void w( String clazz, String tag, String msg ){
        if (LEVEL_WARN >= mDebuggable) {

            Log.w(clazz.isEmpty() ? mTag : clazz, tag.isEmpty() ? msg : "[ " + tag + " ] " + msg);
            if( callBack != null ) callBack.log( LEVEL_WARN, clazz.isEmpty() ? mTag : clazz, msg );
        }
    }
    public static void e( String msg ){
        e("", msg );
    }
    public static void e( String tag, String msg ){
        e("", tag, msg );
    }
    public static void e( String clazz, String tag, String msg ){
        // Level 5 passes at both LEVEL_ALL and LEVEL_OFF.
        if (LEVEL_ERROR >= mDebuggable) {
            Log.e(clazz.isEmpty() ? mTag : clazz, tag.isEmpty() ? msg : "[ " + tag + " ] " + msg);
            if( callBack != null ) callBack.log( LEVEL_ERROR, clazz.isEmpty() ? mTag : clazz, msg );
        }
    }
}
