/*
 * Logging helpers that print only while the static debug flag is true, and it is false until
 * setDebug(true). The methods ending in S write to System.out or System.err; the others use
 * Android Log, with the tag SocketModule when none is given.
 */
package com.dorteto.socket.utils;

import android.util.Log;

public class SLog {
    /**
     * One flag for the whole process, so turning it on enables logging from every caller.
     */
    private static boolean debug = false;

    public SLog() {
    }

    public static void setDebug(boolean debug) {
        SLog.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void eS(String msg) {
        if(debug) {
            System.err.println("SocketModule, " + msg);
        }
    }

    public static void iS(String msg) {
        if(debug) {
            System.out.println("SocketModule, " + msg);
        }
    }

    public static void wS(String msg) {
        // Goes to standard output through iS, not to System.err.
        iS(msg);
    }

    public static void dS(String TAG, String msg) {
        if(debug) {
            System.out.println(TAG + ", " + msg);
        }
    }

    public static void e(String msg) {
        if(debug) {
            Log.e("SocketModule", msg);
        }
    }

    public static void e(String TAG, String msg) {
        if(debug) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if(debug) {
            Log.i("SocketModule", msg);
        }
    }

    public static void w(String msg) {
        if(debug) {
            Log.w("SocketModule", msg);
        }
    }

    public static void d(String TAG, String msg) {
        if(debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 打印长字符串
     */
    public static void cd(final String tag, final String msg) {
        // A null or empty tag or message is skipped even when debug is on.
        if (tag == null || tag.length() == 0 || msg == null || msg.length() == 0)
            return;

        if(debug) {
            // Splits long messages into chunks of 3072 characters.
            final int segmentSize = 3 * 1024;
            long length = msg.length();
            if (length <= segmentSize)// 长度小于等于限制直接打印
                Log.d(tag, msg);
            else {
                String tmpMsg = msg;
                // Example: 7000 characters print as 3072, then 3072, then the remaining 856.
                while (tmpMsg.length() > segmentSize)// 循环分段打印日志
                {
                    String logContent = tmpMsg.substring(0, segmentSize);
                    tmpMsg = tmpMsg.substring(segmentSize);
                    Log.d(tag, logContent);
                }
                Log.d(tag, tmpMsg);   // 打印剩余日志
            }
        }
    }
}
