/*
 * Shared constants for the socket code. SocketIO sizes its read buffer with MAX_READ_BYTE_LENGTH,
 * ends each message at the zero byte END_SYMBOL_B, and caps its debug byte dumps with
 * DEBUG_MAX_LENGTH_DATA_THRESHOLD. The TIME_ keys are passed to TimeRecord to name the intervals
 * it times.
 */
package com.dorteto.socket.common;

public class SocketConstants {
    public static final int START_SOCKET_SUCCESS = 200;
    public static final int START_SOCKET_FAILED = -1;
    public static final int DATAGRAM_PORT = 1124;
    public static final int DEFAULT_SERVER_PORT = 1123;
    public static final String DEFAULT_SERVER_HOST = "192.168.1.1";

    /** 是否需要继续重连 */
    public static boolean NEED_RECONNECT_SOCKET = true;
    /**
     * Not final, so it is one process-wide mutable value, like NEED_RECONNECT_SOCKET above, with
     * no synchronization around it.
     */
    public static int RECONNECT_COUNT = 1;
    /** 字节数组最大读取长度 */
    public static final int MAX_READ_BYTE_LENGTH = 1024 * 100;

    public static final String HELLO_CMD = "hello";
    public static final String SEPARATOR = "_";
    /**
     * SocketIO.readToData scans for this zero byte to end each message, so a returned message
     * never contains it.
     */
    public static final byte END_SYMBOL_B = (byte) 0x00;
    /**
     * The same zero terminator as a one-character string.
     */
    public static final String END_SYMBOL = "\0";

    /** DEBUG 过程中byte数组最大打印长度限制 */
    public static final int DEBUG_MAX_LENGTH_DATA_THRESHOLD = 300;


    //----------------------------------------------调式使用-----------------------------------------------------------
    public static final String TIME_WCLIENT_SOCKET_READ = "WCLIENT_SOCKET_READ";
    /**
     * 通过0x00 按位分割耗时
     */
    public static final String TIME_SPLIT_BYTE_BY_B_SEPARATOR = "TIME_SPLIT_BYTE_BY_B_SEPARATOR";
    /**
     * 通过p分割并进行内存拷贝的时间
     */
    public static final String TIME_SPLIT_BYTE_BY_P_SEPARATOR = "TIME_SPLIT_BYTE_BY_P_SEPARATOR";
    /**
     * 单次读取流结束所消耗的时间
     */
    public static final String TIME_ONE_READ_STREAM = "TIME_ONE_READ_STREAM";
    public static final String TIME_HOLD_READ_STREAM = "TIME_HOLD_READ_STREAM";
    /**
     * 检查从流读取的buffer所使用的时间
     */
    public static final String TIME_CHECK_BUFFER = "TIME_CHECK_BUFFER";
}
