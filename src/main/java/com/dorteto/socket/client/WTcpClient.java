/*
 * Runs a TCP client that connects to one host and port and exchanges messages ended by a 0 byte.
 * Connecting, and the delayed retries after a failed connect, run in order on one background
 * HandlerThread. After a successful connect, a write thread drains a queue of strings filled by
 * sendData, and a read thread splits incoming bytes into messages for the response listener. A
 * failed read or write, or a connect failure with no retry left, ends in releaseSocket; its flag
 * makes both handlers drop their messages until startClientSocket clears it. Connect success is
 * reported from the main looper, while failures, disconnects and received data reach the listeners
 * on the background threads.
 */
package com.dorteto.socket.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorteto.socket.bean.HelloBean;
import com.dorteto.socket.bean.HostBean;
import com.dorteto.socket.common.SocketConstants;
import com.dorteto.socket.common.TimeRecord;
import com.dorteto.socket.helper.ThreadPool;
import com.dorteto.socket.itf.BaseSocketConnectListener;
import com.dorteto.socket.itf.BaseSocketResponseListener;
import com.dorteto.socket.utils.JsonTool;
import com.dorteto.socket.utils.SLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

/**
 * @Desc: socket client端
 */

public class WTcpClient {
    private static final String TAG = WTcpClient.class.getSimpleName();
    private String serverHost;
    private int serverPort;
    private Socket socket;
    private long heartTime = 0;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Bytes received after the last 0 separator that has been served. readToData serves them, or
     * puts them in front of new data, before using the socket again. Null or empty means nothing
     * is pending.
     */
    private byte[] keepByte;
    /**
     * Single receive buffer reused by every doReadByte call. Each read copies out what it needs
     * before the next call overwrites it, so only one reader should use it at a time.
     */
    private byte[] readByte = new byte[SocketConstants.MAX_READ_BYTE_LENGTH];
    private Thread mWriteThread;
    private Thread mReadThread;
    private String socketName;
    /**
     * Loop condition for both worker threads. closeSocket clears it and each connect attempt sets
     * it again, so a thread only notices a change after its current take or read returns.
     */
    private boolean alive = true;

    /**
     * Reported by isConnect(). It is set true only by the main-thread success message, and false
     * on the timeout, IO, read and write failure paths.
     */
    private boolean isConnect = false;
    /**
     * Once true, both handlers discard every queued message and no retry is scheduled.
     * releaseSocket sets it and startClientSocket clears it.
     */
    private boolean releaseSocket = false;
    /**
     * The no-argument constructor gives this queue capacity Integer.MAX_VALUE, so offer returns
     * false only when that many strings are waiting. Strings queued while disconnected stay here
     * until a write thread takes them.
     */
    private LinkedBlockingQueue<String> jsonQueue = new LinkedBlockingQueue<String>(); //阻塞队列，交给写数据线程处理
    private Handler asyncHandler;
    /**
     * Its looper runs asyncHandler, so connect attempts, each blocking up to the connect timeout,
     * run one after another off the main thread.
     */
    private HandlerThread asyncThread = new HandlerThread("SocketThread");
    private BaseSocketConnectListener connectListener;//连接监听
    private boolean isReConnectSocket;
    /**
     * Number of the current connect attempt, starting at 1. It is passed to the timeout and
     * failure callbacks, incremented after each attempt, and reset to 1 by releaseSocket or
     * resetConnectCount.
     */
    private int reConnectCount = 1;//重连次数
    private BaseSocketResponseListener responseListener;//返回结果监听

    /**
     * Connect timeout in milliseconds; when it is exceeded, connectSocket gets a
     * SocketTimeoutException.
     */
    public static final int SOCKET_CONNECT_TIME_OUT = 5000;
    /**
     * Wait in milliseconds before a retry message posted by reConnectSocket is handled.
     */
    private static final long CONNECT_SOCKET_DELAY = 5000;//重连 放到子线程里 延时发送
    private static final long SEND_HEART_BEAT_DURATION = 30000;//心跳包发送间隔
    /**
     * Codes 101 to 105 are handled by mainHandler and codes 1001 to 1003 by asyncHandler. A code
     * sent to the other handler falls through its switch unhandled.
     */
    private static final int DEAL_RESP = 101;
    private static final int MSG_SOCKET_CONNECT_TIME_OUT = 102;
    private static final int MSG_SOCKET_CONNECT_DISCONNECT = 103;
    private static final int MSG_SOCKET_CONNECT_FAILED = 104;
    private static final int MSG_SOCKET_CONNECT_SUCCESS = 105;
    private static final int MSG_CONNECT_SOCKET = 1001;
    private static final int MSG_SEND_HEART_BEAT = 1002;
    private static final int MSG_DISCONNECT_SOCKET = 1003;

    /**
     * Text left over after a message served by readData, which may hold further 0-separated
     * messages. readData serves from it before reading the socket.
     */
    private StringBuffer splitBuff = new StringBuffer();
    /**
     * Part of one message that readData has gathered across reads that had no 0 separator yet.
     */
    private StringBuffer buff = new StringBuffer();

    /**
     * Host and port stay unset here, so setServerHost and setServerPort must be called before
     * startClientSocket; otherwise connectSocket rejects the null host.
     */
    public WTcpClient() {
        initAsyncHandler();
    }

    /**
     * Starts the background thread at once; the connection itself begins only with
     * startClientSocket.
     */
    public WTcpClient(String serverHost, int serverPort) {
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        initAsyncHandler();
    }

    /**
     * 开始 socket连接
     */
    public void startClientSocket() {
        // Clears the released flag before posting, because otherwise asyncHandler would discard
        // MSG_CONNECT_SOCKET. The attempt runs later on SocketThread, so this returns before any
        // connection exists; reConnectCount is not reset here.
        Log.d(TAG, "startClientSocket: ");
        releaseSocket = false;
        asyncHandler.sendEmptyMessage(MSG_CONNECT_SOCKET);
    }

    /**
     * 初始化相关处理类，线程和handler等
     */
    private void initAsyncHandler() {
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started, so that the handler can bind to its looper.
        asyncThread.start();
        asyncHandler = new Handler(asyncThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This check runs before the switch, so after a release every pending message,
                // including delayed retries, is dropped and the queue is emptied.
                if (releaseSocket) {//如果socket是主动断开则重置状态
                    Log.e(TAG, "handleMessage: socket had been release");
                    removeCallbacksAndMessages(null);
                    return;
                }
                switch (msg.what) {
                    case MSG_CONNECT_SOCKET://连接 socket
                        if (releaseSocket) {
                            return;
                        }
                        // closeSocket clears alive, so it must be set back before connectSocket
                        // starts the read and write threads, or their loops would exit at once.
                        alive = true;
                        Log.d(TAG, "handleMessage connectSocket reConnectCount: " + reConnectCount);
                        connectSocket();
                        // The count is incremented only after connectSocket returns, so callbacks
                        // made within an attempt see that attempt's number. An early return for an
                        // invalid host or port still counts as an attempt.
                        reConnectCount ++;
                        break;
                    case MSG_DISCONNECT_SOCKET://断开 socket
                        // A disconnect message passes isByException false, so it releases the
                        // client instead of retrying.
                        socketStatusDeal(false, 5);
                        break;
                }
            }
        };
    }

    /**
     * 连接socket
     */
    private void connectSocket() {
        // Port 0 passes this range check. An invalid host or port only logs: no callback fires, no
        // retry is scheduled and the client stays unreleased.
        if (TextUtils.isEmpty(serverHost) || (serverPort < 0 || serverPort > 65535)) {
            Log.e(TAG, "connectSocket: serverHost can not be empty =" + serverHost
                    + ", serverPort can not out of range =" + serverPort);
            return;
        }

        try {
            Log.d(TAG, "start socket serverHost = " + serverHost + " serverPort = " + serverPort);
            // A fresh Socket is created for each attempt; connect blocks this handler thread for
            // up to SOCKET_CONNECT_TIME_OUT.
            socket = new Socket();
            Log.d(TAG, "start socket socket1 = " + socket);
            socket.connect(new InetSocketAddress(serverHost, serverPort), SOCKET_CONNECT_TIME_OUT);

            if (socket != null) {
                // Both streams are fetched before the threads start, because each thread reads its
                // stream field directly. Success is then posted to mainHandler, so onSuccess runs
                // on the main thread.
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();

                Log.d(TAG, "start socket suc");
                startWriteThread();
                startReadDataThread();
                heartTime = 0;//首次连接成功时，需要赋值一次 heartTime
                mainHandler.sendEmptyMessage(MSG_SOCKET_CONNECT_SUCCESS);
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so this clause must come first
            // for a timeout to report onTimeOut rather than onFailed.
            Log.e(TAG, "start socket failed, socket time out exception=" + e.getMessage()
            + " reConnectCount: " + reConnectCount);
            isConnect = false;
            if (connectListener != null) {
                connectListener.onTimeOut(serverHost, serverPort, reConnectCount);
            } else {
                Log.d(TAG, "connectListener is null ");
            }
            // isByException true lets this failure retry while reconnect is enabled and attempts
            // remain.
            socketStatusDeal(true, 1);
        } catch (IllegalArgumentException e) {
            // InetSocketAddress and connect throw this for bad arguments such as a null host. This
            // path only logs, with no listener call, retry or release.
            Log.e(TAG, "start socket failed, IllegalArgument exception=" + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "start socket failed, io exception=" + e.getMessage() + " reConnectCount: " + reConnectCount);
            isConnect = false;
            if (connectListener != null) {
                connectListener.onFailed(serverHost, serverPort, reConnectCount);
            } else {
                Log.d(TAG, "connectListener is null ");
            }
            socketStatusDeal(true, 2);
        }
    }

    /**
     * 发送心跳包
     *
     *  @param isAddTerminator 是否在数据末尾追加结束符 \0
     */
     private void sendHeartBeat(boolean isAddTerminator) {
        // Builds a hello message from the fixed type and version strings and the local time,
        // serializes it through JsonTool and queues it like any other data. A serialization
        // failure only prints the stack trace and sends nothing.
        HelloBean bean = new HelloBean();
        HostBean hostBean = new HostBean();
        hostBean.type = "host";
        hostBean.version = "1.0.1";
        hostBean.time = getCurrentDateTimeStr();
        bean.host = hostBean;
        bean.cmd = SocketConstants.HELLO_CMD;
        try {
            String json = JsonTool.getHelloBeanJsonStr(bean);
            sendData(json, isAddTerminator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendData(String data, boolean isAddTerminator) {
        String jsonString = data;
        // With isAddTerminator set, a 0 terminator is appended, matching the separator this client
        // splits incoming data on; without it the string is queued unchanged.
        if (isAddTerminator) {
            jsonString += "\0";
        }
        sendData(jsonString);
    }

    public void sendData(String jsonString) {
        // Only queues the string and returns. Encoding and writing happen later on the write
        // thread, and a write failure is reported through onDisconnect rather than to this caller.
        // Null or empty strings are dropped.
        if (TextUtils.isEmpty(jsonString)) {
            Log.e(TAG, "sendData is empty???");
            return;
        }
        SLog.d(TAG, "sendData json=" + jsonString);
        //写数据 放到阻塞队列里 交给写数据线程处理
        boolean isOffer = jsonQueue.offer(jsonString);
        SLog.d(TAG, "sendData offer queue =" + isOffer);
    }

    /**
     * thread - 从队列中获取数据 发送 whileAlife
     */
    private void startWriteThread() {
        mWriteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each queued string is encoded as UTF-8 and passed to one write-and-flush call of
                // its own.
                while (alive) {
                    String jsonString = "";
                    try {
                        //当队列中没数据的话该线程会阻塞 不会继续 cpu循环
                        jsonString = jsonQueue.take();//get pendingMsg data，no data will be blocked at take method
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.d(TAG, "json take err: " + e.getMessage());
                    }
                    if (TextUtils.isEmpty(jsonString)) {
                        Log.e(TAG, "socket write io thread is close || json is empty");
                        continue;
                    }
                    SLog.d(TAG, "jsonString size=" + jsonString.length());
                    // A closed stream or a failed write (e.g. connection reset) reaches this catch.
                    try {
                        sendData(jsonString.getBytes(Charset.forName("utf-8")));
                    } catch (IOException e) {
                        // The string that failed is not put back in the queue.
                        Log.e(TAG, "send data error " + jsonString + ",failed e=" + e.getMessage());
                        isConnect = false;
                        if (connectListener != null) {
                            connectListener.onDisconnect(serverHost, serverPort);
                        } else {
                            Log.d(TAG, "connectListener is null ");
                        }
                        // Pending retries are cancelled before the release, so no connect message
                        // runs after the write failure.
                        asyncHandler.removeCallbacksAndMessages(null);
                        socketStatusDeal(false, 3);
                    }
                }
            }
        });
        mWriteThread.setName("writeThread");
        mWriteThread.start();
    }

    /**
     * thread - 读数据 wile循环 allive
     */
    private void startReadDataThread() {
        mReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass blocks in readToData until one whole message arrives or the stream
                // ends. dataResponse runs on this thread, so a slow listener delays the next read.
                while (alive) {
                    TimeRecord.start(SocketConstants.TIME_WCLIENT_SOCKET_READ);
                    SLog.d(TAG, "READ DATA THREAD ID=" + Thread.currentThread().getId());
                    byte[] readJsonByte = readToData(false);
                    TimeRecord.endAndPrint(SocketConstants.TIME_WCLIENT_SOCKET_READ);
                    // A null result covers end of stream, a read IOException, and streams already
                    // cleared by closeSocket.
                    if (readJsonByte == null) {//当服务端断开连接 读和写都会在是出现问题
                        Log.e(TAG, "socket host=" + serverHost + ",port=" + serverPort + ",read data failed");
                        isConnect = false;
                        if (connectListener != null) {
                            connectListener.onDisconnect(serverHost, serverPort);
                        } else {
                            Log.d(TAG, "connectListener is null ");
                        }
                        asyncHandler.removeCallbacksAndMessages(null);
                        socketStatusDeal(false, 4);//SocketException: Connection reset
                    } else {
                        if (responseListener != null) {
                            responseListener.dataResponse(serverHost, serverPort, readJsonByte);
                        } else {
                            Log.d(TAG, "responseListener is null && RESPONSE DATA =" + readJsonByte);
                        }
                    }
                }
            }
        });
        mReadThread.setName("readThread");
        mReadThread.start();
    }

    /**
     * socket 状态处理
     *
     * @param isByException 是否因异常引起的
     */
    private void socketStatusDeal(boolean isByException, int where) {
        // Connect failures call this before reConnectCount is incremented, so the count here is
        // the failing attempt's number. With RECONNECT_COUNT 2, attempts 1 and 2 each schedule a
        // retry, and the failure of attempt 3 releases the client.
        Log.d(TAG, "socketStatusDeal reConnectCount: " + reConnectCount + " where: " + where + "releaseSocket: " + releaseSocket);
        // Only connect failures (isByException true) retry, and only while reconnect is enabled
        // and reConnectCount has not passed RECONNECT_COUNT. Read, write and disconnect failures
        // pass false and end in releaseSocket, unless the client has already been released (its
        // own close ends a blocked read). The where value only tags the log.
        if (isByException && SocketConstants.NEED_RECONNECT_SOCKET && reConnectCount <= SocketConstants.RECONNECT_COUNT) {
            if (!releaseSocket) {
                reConnectSocket();
            }
        } else if (!releaseSocket) {
            releaseSocket(3);
        }
    }

    /**
     * socket 重新连接
     */
    public void reConnectSocket() {
        // Tears down the current socket and threads without setting the released flag, then posts
        // a connect CONNECT_SOCKET_DELAY later. When called directly it does not check
        // reConnectCount. If the client was released meanwhile, it only clears the handler queue.
        Log.d(TAG, "reConnectSocket releaseSocket: " + releaseSocket);
        closeSocket(false);
        releaseThread();
        if (!releaseSocket) {
            isReConnectSocket = true;
            // Posting through asyncHandler instead of calling connectSocket lets the delay pass
            // off the caller's thread, and lets a release in the meantime cancel the attempt.
            if (asyncHandler != null) {
                Log.d(TAG, "reConnectSocket send delay message");
                asyncHandler.sendEmptyMessageDelayed(MSG_CONNECT_SOCKET, CONNECT_SOCKET_DELAY);
            }
        } else {
            if (asyncHandler != null) {
                asyncHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void sendData(byte[] data) throws IOException {
        // Writes synchronously on the calling thread, bypassing jsonQueue. A missing stream and
        // write failures surface as IOException, null or empty data is ignored, and other
        // exceptions are logged and swallowed.
        if (outputStream == null) {
            throw new IOException("InputStreamReader is closed");
        }
        if (data == null || data.length == 0) {
            SLog.e(TAG, "send byte data is null");
            return;
        }
        SLog.d(TAG, "send byte data length =" + data.length + "; host:" + serverHost);
        // Long arrays log only bytes from each end, up to DEBUG_MAX_LENGTH_DATA_THRESHOLD each,
        // which keeps each log line bounded.
        if (data.length > SocketConstants.DEBUG_MAX_LENGTH_DATA_THRESHOLD) {
            SLog.d(TAG, "send byte data[0, DEBUG_MAX_LENGTH_DATA_THRESHOLD] ="
                    + Arrays.toString(Arrays.copyOfRange(data, 0, SocketConstants.DEBUG_MAX_LENGTH_DATA_THRESHOLD)));
            SLog.d(TAG, "send byte data[data.size-DEBUG_MAX_LENGTH_DATA_THRESHOLD, data.size-1] ="
                    + Arrays.toString(Arrays.copyOfRange(data, data.length - SocketConstants.DEBUG_MAX_LENGTH_DATA_THRESHOLD, data.length - 1)));
        } else {
            SLog.d(TAG, "send byte data =" + Arrays.toString(data));
        }

        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (Exception e) {
            SLog.e(TAG, "SocketIO sendData e =" + e.getMessage());
            Log.e(TAG, "sendData e: " + e.getMessage());
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        }
    }

    /**
     * 流会话读数据
     *
     * @param isKeepSeparator read data
     * @return byte[]
     */
    public byte[] readToData(boolean isKeepSeparator) {
        // Returns one message without its 0 separator. It returns null at end of stream, on a read
        // error, or when no stream exists.
        if (inputStream == null) {
            return null;
        }

        byte[] resultBy = null;
        try {
            if (keepByte != null && keepByte.length > 0) {
                SLog.d(TAG, "keepByte had value");
                // Bytes left from the previous read are served first: if they already hold a 0
                // separator, the next message is returned without touching the socket, and the
                // rest stays in keepByte. An empty message (two separators in a row) is skipped.
                byte[][] split = splitByteBySeparator(keepByte, SocketConstants.END_SYMBOL_B);
                if (split != null) {
                    keepByte = split[1];
                    return split[0] != null ? split[0] : readToData(isKeepSeparator);
                }
            }

            SLog.d(TAG, "readToData: keepByte size=" + (keepByte != null ? keepByte.length : 0));
            // Each read is copied into a chunk of exactly readCount bytes, because readByte is
            // overwritten by the next read and may hold stale bytes past readCount.
            byte[] chunk;
            int readCount;
            do {
                readCount = doReadByte();
                // readCount is -1 at end of stream and 0 when doReadByte finds no stream; either
                // value ends the loop, and the method returns null.
                if (readCount > 0) {
                    try {
                        TimeRecord.start(SocketConstants.TIME_CHECK_BUFFER);
                        chunk = new byte[readCount];
                        System.arraycopy(readByte, 0, chunk, 0, readCount);
                        byte[][] split = splitByteBySeparator(chunk, SocketConstants.END_SYMBOL_B);
                        if (split != null) {
                            // A message can span several reads, so it is rebuilt as keepByte
                            // (leftover with no separator) plus the chunks gathered in resultBy
                            // plus the head of this chunk. For example, keepByte {1}, an earlier
                            // chunk {2,3} and this chunk {4,0,5} give {1,2,3,4} and leave {5}.
                            // A separator with nothing before it is an empty message: skipped.
                            byte[] gathered = keepByte != null && keepByte.length > 0
                                    ? spliceByte(keepByte, resultBy) : resultBy;
                            resultBy = spliceByte(gathered, split[0]);
                            keepByte = split[1];
                            return resultBy != null ? resultBy : readToData(isKeepSeparator);
                        } else {//数据中没有 \0 时拼接本次数据
                            // With no separator yet, the whole chunk is appended and the loop
                            // reads again, blocking until more data arrives.
                            resultBy = spliceByte(resultBy, chunk);
                        }
                    } finally {
                        TimeRecord.endAndPrint(SocketConstants.TIME_CHECK_BUFFER);
                    }
                } else {
                    break;
                }
            } while (true);

            SLog.d(TAG, "readToData: readCount=" + readCount);
            return null;
        } catch (IOException e) {
            SLog.e(TAG, "readToData: io error =" + e.toString());
            return null;
        }
    }

    /**
     * 流会话读数据
     *
     * @param isKeepSeparator read data
     * @return json data bytes
     */
    public byte[] readData(boolean isKeepSeparator) {
        // String-based counterpart of readToData that keeps its state in splitBuff and buff
        // instead of keepByte. The read thread uses readToData, not this method.
        if (inputStream == null) {
            Log.e(TAG, "readData inputStream is null");
            return null;
        }

        try {
            int readCount;
            String readedString;
            // Reads from the socket only when splitBuff holds no complete message. Otherwise the
            // else branch serves the next message from splitBuff without blocking.
            if (!(splitBuff != null && splitBuff.length() != 0
                    && splitBuff.toString().contains("\0"))) {
                TimeRecord.start(SocketConstants.TIME_HOLD_READ_STREAM);
                do {
                    readCount = doReadByte();
                    if (readCount > 0) {
                        try {
                            TimeRecord.start(SocketConstants.TIME_CHECK_BUFFER);
                            // Bytes are decoded per read with the platform default charset, while
                            // the result is re-encoded as UTF-8 below.
                            readedString = new String(readByte, 0, readCount);
                            if (readedString.length() > 0) {
                                // Leftover text without a separator is put in front of the new
                                // text and then cleared. For example, splitBuff "cd" and a read of
                                // "e\0fg" give "cde\0fg", which returns "cde" and leaves "fg".
                                if (splitBuff.length() > 0) {
                                    readedString = splitBuff.append(readedString).toString();
                                    splitBuff.delete(0, splitBuff.length());
                                }

                                if (!readedString.contains("\0")) {//多次读到同一条数据 需要拼接
                                    buff.append(readedString);
                                    continue;
                                }

                                // The limit of 2 splits only at the first separator, so any later
                                // messages stay together in the second part and go into splitBuff.
                                String[] readStrSplit = readedString.split("\0", 2);
                                Log.d(TAG, "split str count =" + readStrSplit.length);
                                buff.append(readStrSplit[0]);
                                // With isKeepSeparator set, the returned text keeps its
                                // trailing "\0" terminator.
                                if (isKeepSeparator) {
                                    buff.append("\0");
                                }

                                readedString = buff.toString();
                                buff.delete(0, buff.length());
                                splitBuff.delete(0, splitBuff.length());//多条数据，需要处理 第二条数据
                                // Empty remainders are not kept, so splitBuff stays empty when the
                                // read ended exactly at the separator.
                                for (int i = 1; i < readStrSplit.length; i++) {
                                    if (readStrSplit[i] != null && !readStrSplit[i].equals("")
                                            && !"\0".equals(readStrSplit[i])) {
                                        splitBuff.append(readStrSplit[i]);
                                    }
                                }
                                break;
                            } else {
                                Log.e(TAG, "readData failed str is empty");
                            }
                        } finally {
                            TimeRecord.endAndPrint(SocketConstants.TIME_CHECK_BUFFER);
                        }
                    } else {
                        // At end of stream, or when there is no stream, null is returned, and any
                        // text gathered in buff stays there for the next call.
                        readedString = null;
                        break;
                    }
                } while (true);

                byte[] byReadString = null;
                if (readedString != null) {
                    byReadString = readedString.getBytes(StandardCharsets.UTF_8);
                }
                TimeRecord.endAndPrint(SocketConstants.TIME_HOLD_READ_STREAM);
                return byReadString;
            } else {
                Log.d(TAG, "readToData: do lastReadBuff first");
                // Served without reading: the text before the first separator is returned, and the
                // rest stays in splitBuff for the next call.
                String[] readStrSplit = splitBuff.toString().split("\0", 2);
                if (readStrSplit.length > 0) {
                    if (isKeepSeparator) {
                        readStrSplit[0] += "\0";
                    }
                    // This removes the served message plus its separator. "ab\0cd" leaves "cd"
                    // either way: without isKeepSeparator it removes 2+1 chars, and with it the
                    // part is already "ab\0", so 3+0.
                    splitBuff.delete(0, readStrSplit[0].length() + (isKeepSeparator ? 0 : 1));
                    return readStrSplit[0].getBytes(Charset.forName("utf-8"));
                } else {
                    Log.e(TAG, "readToData: splitBuff split crash");
                    return null;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "readToData: io error =" + e.toString());
            return null;
        }
    }

    /**
     * Blocks in InputStream.read until at least one byte arrives and returns the count, or -1 at
     * end of stream. It returns 0 without reading when the stream or buffer is null, which callers
     * treat like end of stream.
     */
    private int doReadByte() throws IOException {
        TimeRecord.start(SocketConstants.TIME_ONE_READ_STREAM);
        if (inputStream != null && readByte != null) {
            int readCount = inputStream.read(readByte);
            TimeRecord.endAndPrint(SocketConstants.TIME_ONE_READ_STREAM);
            SLog.d(TAG, "readCount=" + readCount);
            return readCount;
        }
        SLog.d(TAG, "readCount=0");
        Log.d(TAG, "doReadByte inputStream: " + inputStream + " readByte: " + readByte);
        return 0;
    }

    /**
     * 拼接两个字节数组
     *
     * @param byte0 first byte
     * @param byte1 second byte
     * @return spliced result
     */
    public byte[] spliceByte(byte[] byte0, byte[] byte1) {
        byte[] resultBy;
        // Returns a new array, or null when both inputs are null, so the result never shares
        // storage with an input. For example, {1,2} and {3} give {1,2,3}, and {1,2} with null
        // gives a copy of {1,2}.
        if (byte0 == null && byte1 == null) {
            SLog.e(TAG, "spliceByte: byte0 && byte1 is null");
            resultBy = null;
        } else if (byte0 != null && byte1 == null) {
            resultBy = new byte[byte0.length];
            System.arraycopy(byte0, 0, resultBy, 0, byte0.length);
        } else if (byte0 == null && byte1 != null) {
            resultBy = new byte[byte1.length];
            System.arraycopy(byte1, 0, resultBy, 0, byte1.length);
        } else {
            resultBy = new byte[byte0.length + byte1.length];
            System.arraycopy(byte0, 0, resultBy, 0, byte0.length);
            System.arraycopy(byte1, 0, resultBy, byte0.length, byte1.length);
        }
        return resultBy;
    }

    /**
     * 分隔 byte 获得第一条完整json and keep改json之后数据到 keepByte
     *
     * @param source    ready to be split
     * @param separator splitter
     * @return byte[][]
     */
    private byte[][] splitByteBySeparator(byte[] source, byte separator) {
        // Finds only the first separator. It returns null when the source has none, which callers
        // take as an incomplete message; an empty source also returns null.
        TimeRecord.start(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
        for (int i = 0; i < source.length; i++) {
            if (source[i] == separator) {
                byte[][] split = splitByteBySeparator(source, i);
                if (split[0] == null) {
                    Log.d(TAG, "splitByteBySeparator: first count data is empty");
                }
                TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
                return split;
            }
        }
        TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
        return null;
    }

    /**
     * 分隔 byte
     *
     * @param source ready to be split
     * @param index  specified index to split
     */
    private byte[][] splitByteBySeparator(byte[] source, int index) {
        // Splits around the separator at index and drops the separator: {7,8,0,9} at index 2 gives
        // {7,8} and {9}. A separator at the start gives a null head, and one at the end gives a
        // null tail. A lone {0} takes the first branch and gives a null head and an empty tail.
        byte[][] split = new byte[2][];//element[0] for result, [1] for keep

        TimeRecord.start(SocketConstants.TIME_SPLIT_BYTE_BY_P_SEPARATOR);
        if (index == 0) {
            byte[] bytes1 = new byte[source.length - index - 1];
            System.arraycopy(source, index + 1, bytes1, 0, source.length - index - 1);
            split[0] = null;
            split[1] = bytes1;
        } else if (index == (source.length - 1)) {
            byte[] bytes0 = new byte[index];
            System.arraycopy(source, 0, bytes0, 0, index);
            split[0] = bytes0;
            split[1] = null;
        } else {
            byte[] bytes0 = new byte[index];
            byte[] bytes1 = new byte[source.length - index - 1];
            System.arraycopy(source, 0, bytes0, 0, index);
            System.arraycopy(source, index + 1, bytes1, 0, source.length - index - 1);
            split[0] = bytes0;
            split[1] = bytes1;
        }
        TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_P_SEPARATOR);
        return split;
    }

    private void closeSocket(boolean send) {
        // With send true, the socket is closed before anything else; releaseSocket passes true
        // only when called with where 1.
        if (send && socket != null) {
            try {
                socket.close();//真正意义释放资源
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "closeSocket closeImmediately e: " + e.getMessage());
            }
        }

        try {
            // Clearing alive lets both loops stop after their current blocking call. Closing the
            // streams and socket is what unblocks a pending read, because an interrupt does not.
            alive = false;
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            // The stream fields are nulled so doReadByte and sendData(byte[]) see a missing stream
            // instead of a closed one. An exception in an earlier step skips this and the
            // remaining steps, and is only logged.
            outputStream = null;
            inputStream = null;
            if (socket != null) {
                socket.shutdownOutput();
                socket.shutdownInput();
                socket.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "ReconnectionStrategy close error,e=" + e.getMessage());
        }
    }

    private void releaseThread() {
        // The thread references are dropped after interrupting. The threads themselves end only
        // once alive is false and their blocking call returns.
        if (mWriteThread != null) {
            // The write thread blocked in take() wakes with InterruptedException, logs it, skips
            // the empty string and then checks alive.
            mWriteThread.interrupt();
            mWriteThread = null;
        }
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
    }

    /**
     * 释放资源
     */
    public void releaseSocket(int where) {
        // Sets the flag first, so handler messages and the read failure caused by this close do
        // not trigger a second release. It then closes the socket, stops the threads, resets the
        // attempt count and clears both queues before onClosed, whose flag is true only for where
        // 1.
        Log.d(TAG, "ReconnectionStrategy releaseSocket reConnectCount: " + reConnectCount + " where: " + where);
        releaseSocket = true;
        closeSocket(where == 1);
        releaseThread();
        reConnectCount = 1;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (asyncHandler != null) {
            asyncHandler.removeCallbacksAndMessages(null);
        }
        if (connectListener != null) {
            connectListener.onClosed(serverHost, serverPort, where == 1);
        }
    }

    public void resetConnectCount() {
        // Restarts the retry budget without touching the connection, so the next attempt is
        // numbered 1.
        reConnectCount = 1;
    }

    public boolean sendUrgentData() {
        // Sends one TCP urgent byte with value 0xFF. True only means no IOException was thrown;
        // false means there is no socket or the send failed.
        if (socket != null) {
            try {
                socket.sendUrgentData(0xFF);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 主线程 Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Created in a field initializer, which Java runs before either constructor body, and
        // bound to the main looper.
        @Override
        public void handleMessage(Message msg) {
            if (releaseSocket) {//如果socket是主动断开则重置状态
                Log.e(TAG, "handleMessage: socket had been release");
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case DEAL_RESP:
                    // The message object must be the received byte array; it is cast without a
                    // check.
                    byte[] strData = (byte[]) msg.obj;
                    if (responseListener != null) {
                        responseListener.dataResponse(serverHost, serverPort, strData);
                    } else {
                        Log.d(TAG, "responseListener is null && RESPONSE DATA = " + strData);
                    }
                    break;
                case MSG_SOCKET_CONNECT_TIME_OUT:
                    isConnect = false;
                    if (connectListener != null) {
                        connectListener.onTimeOut(serverHost, serverPort, reConnectCount);
                    } else {
                        Log.d(TAG, "connectListener is null ");
                    }
                    break;
                case MSG_SOCKET_CONNECT_DISCONNECT:
                    isConnect = false;
                    if (connectListener != null) {
                        connectListener.onDisconnect(serverHost, serverPort);
                    } else {
                        Log.d(TAG, "connectListener is null ");
                    }
                    break;
                case MSG_SOCKET_CONNECT_FAILED:
                    Log.d(TAG, "MSG_SOCKET_CONNECT_FAILED received");
                    isConnect = false;
                    if (connectListener != null) {
                        Log.d(TAG, "MSG_SOCKET_CONNECT_FAILED serverHost: " + serverHost + " serverPort: " + serverPort);
                        connectListener.onFailed(serverHost, serverPort, reConnectCount);
                    } else {
                        Log.d(TAG, "connectListener is null ");
                    }
                    break;
                case MSG_SOCKET_CONNECT_SUCCESS:
                    // The client is marked connected only here, on the main thread, after
                    // connectSocket has already started the worker threads.
                    isConnect = true;
                    heartTime = 0;//首次连接成功时，需要赋值一次 heartTime
                    if (connectListener != null) {
                        connectListener.onSuccess(serverHost, serverPort);
                    } else {
                        Log.d(TAG, "connectListener is null ");
                    }
                    // A connect message still pending, such as one from a second startClientSocket
                    // call, is removed if it has not run yet, so it does not open another socket
                    // over this one.
                    if (asyncHandler != null && asyncHandler.hasMessages(MSG_CONNECT_SOCKET)) {
                        asyncHandler.removeMessages(MSG_CONNECT_SOCKET);
                    }
                    break;
            }
        }
    };

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        // Takes effect at the next connect attempt; an open connection is not changed.
        this.serverHost = serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getSocketName() {
        return socketName;
    }

    public void setSocketName(String socketName) {
        this.socketName = socketName;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setOnWClientSocketConnectListener(BaseSocketConnectListener socketConnectListener) {
        // Callbacks come from different threads: onSuccess from the main thread, and the others
        // from the background, read or write threads or from the thread that calls releaseSocket.
        this.connectListener = socketConnectListener;
    }

    public void setOnWClientSocketResponseListener(BaseSocketResponseListener socketResponseListener) {
        // dataResponse is called on the read thread with each message's bytes, separator removed.
        this.responseListener = socketResponseListener;
    }

    /**
     * socket 心跳 runnable
     */
    private Runnable sendHeartBeatRl = new Runnable() {
        @Override
        public void run() {
            // Each run sends one terminated heartbeat, then schedules the next run through
            // ThreadPool with a delay of SEND_HEART_BEAT_DURATION.
            sendHeartBeat(true);
            ThreadPool.executeScheduledTask(sendHeartBeatRl, SEND_HEART_BEAT_DURATION);
        }
    };

    /**
     * 重连 runnable
     */
    private Runnable connectRl = new Runnable() {
        @Override
        public void run() {
            // Mirrors MSG_CONNECT_SOCKET: alive is set again before connecting, and nothing
            // happens after a release.
            if (!releaseSocket) {
                // Unlike the handler path, this does not increment reConnectCount.
                alive = true;
                connectSocket();
            }
        }
    };

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    private String getCurrentDateTimeStr() {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        // The result is local time as year-month-day hour:minute:second.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(System.currentTimeMillis());
    }
}
