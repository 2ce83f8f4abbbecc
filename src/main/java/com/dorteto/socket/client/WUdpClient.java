/*
 * Receives UDP datagrams on a local port, cuts the incoming data into messages at a separator, and
 * hands each message to a WUdpReceiveListener. The constructors only record the port; start()
 * binds the DatagramSocket on a ThreadPool task and then starts a dedicated thread that calls
 * readData(false) in a loop until stopUdp(). Two framing paths share the single receivePacket over
 * readBuf: readData splits text at "\0" using the StringBuffers splitBuff and buff, while
 * readToData splits raw bytes at SocketConstants.END_SYMBOL_B using keepByte. Each path keeps
 * leftovers between calls, so reads must happen one at a time and in arrival order.
 */
package com.dorteto.socket.client;

import android.util.Log;

import com.dorteto.socket.common.SocketConstants;
import com.dorteto.socket.common.TimeRecord;
import com.dorteto.socket.helper.ThreadPool;
import com.dorteto.socket.itf.WUdpReceiveListener;
import com.dorteto.socket.utils.SLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.Charset;

public class WUdpClient {
    private static final String TAG = "WUdpClient";
    private DatagramSocket mUdpSocket;
    private WUdpReceiveListener udpReceiveListener;
    /**
     * Every datagram lands in this one 1024-byte buffer; DatagramSocket.receive cuts a longer
     * datagram to 1024 bytes, and each receive overwrites the previous contents.
     */
    private byte[] readBuf = new byte[1024];
    /**
     * Bytes that readToData found after a separator, used first on its next call; null or empty
     * means nothing is pending.
     */
    private byte[] keepByte;
    private Thread receiveThread;
    /**
     * Checked by the receive loop before each read; only stopUdp sets it, and only to false.
     */
    private boolean alive = true;
    private DatagramPacket receivePacket;
    private DatagramPacket sendPacket;
    /**
     * Port the socket binds to in start(); the constructors set it, defaulting to
     * SocketConstants.DATAGRAM_PORT.
     */
    private int udpPort = SocketConstants.DATAGRAM_PORT;

    /**
     * splitBuff holds text that followed the first separator of a datagram, to be returned by
     * later readData calls; buff below collects text read while no separator has arrived yet.
     */
    private StringBuffer splitBuff = new StringBuffer();
    private StringBuffer buff = new StringBuffer();

    public WUdpClient() {
        initUdpSocket();
    }

    public WUdpClient(int port) {
        initUdpSocket(port);
    }

    private void initUdpSocket() {
        initUdpSocket(SocketConstants.DATAGRAM_PORT);
    }

    /**
     * Only records the port; no socket is opened until start().
     */
    private void initUdpSocket(int port) {
        udpPort = port;
    }

    public void start() {
        // Binding runs on a pool task, so start() returns before the socket exists; if binding
        // fails, for example because the port is taken, the error is logged and no receive thread
        // is started.
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建一个本地的UDP监听
                    mUdpSocket = new DatagramSocket(udpPort);
                    // This one packet, backed by readBuf, is reused for every receive by both read
                    // paths.
                    receivePacket = new DatagramPacket(readBuf, readBuf.length);
                    startReceiveThread();
                } catch (SocketException e) {
                    Log.e(TAG, "WUdpClient: init error, port=" + udpPort + ",e=" + e.getMessage());
                }
            }
        });
    }

    private void startReceiveThread() {
        Runnable receiveLoop = new Runnable() {
            @Override
            public void run() {
                // After stopUdp closes the socket, receive throws and readData returns null. The
                // loop then sees alive false and exits.
                while (alive) {
                    Log.i(TAG, "upd receiver listener");
                    byte[] data = readData(false);
                    // Read once: stopUdp or setUdpReceiveListener may clear the field meanwhile.
                    WUdpReceiveListener listener = udpReceiveListener;
                    // A null or empty message, or no listener, skips to the next read; with no
                    // listener the message has still been read and is dropped.
                    if (data == null || data.length <= 0 || listener == null) {
                        if (receivePacket.getData() == null || receivePacket.getData().length <= 0) {
                            Log.e(TAG, "upd receiver data is null");
                        }
                        if (listener == null) {
                            Log.e(TAG, "upd receiver call back listener is null");
                        }
                        continue;
                    }
                    // Address and port come from the last datagram received, so for a message
                    // joined from several datagrams only the last one's sender is reported.
                    listener.receivePacket(data, receivePacket.getAddress().getHostAddress(), receivePacket.getPort());
                }
            }
        };
        receiveThread = new Thread(receiveLoop);
        receiveThread.start();
    }

    /**
     * Returns the next message as UTF-8 bytes, or null when none can be read. A complete message
     * already waiting in splitBuff is returned without touching the socket; otherwise datagrams
     * are read until one holds "\0", with text before it joined to buff and text after it saved in
     * splitBuff. With isKeepSeparator the result ends in "\0". Example: datagram "a\0b\0c" returns
     * "a" and keeps "b\0c"; the next call returns "b" and keeps "c"; a following datagram "d\0"
     * makes "cd\0", which returns "cd".
     */
    public byte[] readData(boolean isKeepSeparator) {
        try {
            byte[] bytes = null;
            String str;
            String[] strBuff;
            //先把之前拆包的数据取完
            if (splitBuff != null && splitBuff.length() != 0 && splitBuff.toString().contains("\0")) {
                Log.d(TAG, "readToData: do lastReadBuff first");
                strBuff = splitBuff.toString().split("\0", 2);
                if (strBuff.length <= 0) {
                    Log.e(TAG, "readToData: splitBuff split crash");
                    return null;
                }
                if (isKeepSeparator) {
                    strBuff[0] = strBuff[0] + "\0";
                }
                // Removes the message plus its separator: with isKeepSeparator the "\0" is already
                // inside strBuff[0], so nothing is added, otherwise the +1 removes it. For "b\0c"
                // this deletes 2 chars and leaves "c".
                splitBuff.delete(0, strBuff[0].length() + (isKeepSeparator ? 0 : 1));
                return strBuff[0].getBytes(Charset.forName("utf-8"));
            }
            TimeRecord.start(SocketConstants.TIME_HOLD_READ_STREAM);
            while (true) {
                int readCount = doReadByte();
                // A zero-length datagram ends the read and the call returns null, with buff left
                // as it was.
                if (readCount <= 0) {
                    break;
                }
                try {
                    TimeRecord.start(SocketConstants.TIME_CHECK_BUFFER);
                    // Only readCount bytes of the packet are decoded, using the platform default
                    // charset.
                    str = new String(receivePacket.getData(), receivePacket.getOffset(), readCount);
                    if (str.length() <= 0) {
                        Log.e(TAG, "readData failed str is empty");
                        continue;
                    }
                    //上一次的裸数据
                    if (splitBuff.length() > 0) {
                        // Leftover text without a separator goes in front of the new datagram, and
                        // splitBuff is then emptied so that text is not used twice.
                        str = splitBuff.append(str).toString();
                        splitBuff.delete(0, splitBuff.length());
                    }

                    //检测检测是否含有分割符
                    if (!str.contains("\0")) {
                        // No separator yet: keep the text in buff and wait for the next datagram.
                        buff.append(str);
                        continue;
                    }

                    // Limit 2 splits only at the first separator; everything after it, further
                    // separators included, stays in strBuff[1].
                    strBuff = str.split("\0", 2);

                    Log.d(TAG, "split str count =" + strBuff.length);
                    buff.append(strBuff[0]);
                    if (isKeepSeparator) {
                        buff.append("\0");
                    }
                    str = buff.toString();
                    //流转完之后清空缓存
                    buff.delete(0, buff.length());
                    splitBuff.delete(0, splitBuff.length());
                    // With the limit of 2 this runs at most once, and an empty remainder
                    // (separator at the very end) stores nothing.
                    for (int i = 1; i < strBuff.length; i++) {
                        if (strBuff[i] == null) {
                            continue;
                        }

                        if ("".equals(strBuff[i])) {
                            continue;
                        }

                        if ("\0".equals(strBuff[i])) {
                            continue;
                        }
                        splitBuff.append(strBuff[i]);
                    }

                    if (str != null) {
                        bytes = str.getBytes(Charset.forName("utf-8"));
                    }
                    break;
                } finally {
                    TimeRecord.endAndPrint(SocketConstants.TIME_CHECK_BUFFER);
                }
            }
            TimeRecord.endAndPrint(SocketConstants.TIME_HOLD_READ_STREAM);
            return bytes;
        } catch (IOException e) {
            Log.e(TAG, "readToData: io error =" + e.toString());
        }
        return null;
    }

    /**
     * Byte-level counterpart of readData: splits at SocketConstants.END_SYMBOL_B, keeps the rest
     * in keepByte, never returns the separator and skips leading separators when nothing is
     * pending. Returns null on a zero-length datagram or an IOException, and bytes gathered in
     * temp during that call are then dropped.
     */
    public byte[] readToData(boolean isKeepSeparator) {
        try {
            byte[][] bytes;
            //读取本地缓存
            if (keepByte != null && keepByte.length > 0) {
                SLog.d(TAG, "keepByte had value");
                // A message already complete inside keepByte is returned without reading. Example:
                // keepByte [S,a,b,S,c] drops the leading S, returns [a,b] and keeps [c]. If
                // keepByte has no separator it stays and is put in front of new data below.
                bytes = splitByteBySeparator(keepByte, SocketConstants.END_SYMBOL_B);
                if (bytes != null) {
                    keepByte = bytes[1];
                    return bytes[0];
                }
            }
            SLog.d(TAG, "readToData: keepByte size=" + (keepByte != null ? keepByte.length : 0));
            byte[] temp = null;
            int readCount;
            while (true) {
                readCount = doReadByte();
                // Breaking here on zero length also guarantees that rec below has at least one
                // byte, so rec[0] can be read.
                if (readCount <= 0) {
                    break;
                }
                try {
                    TimeRecord.start(SocketConstants.TIME_CHECK_BUFFER);
                    byte[] rec = new byte[readCount];
                    System.arraycopy(receivePacket.getData(), receivePacket.getOffset(), rec, 0, readCount);
                    // A separator first in the datagram ends the pending message; with nothing
                    // pending it ends an empty one, which is skipped.
                    boolean pending = temp != null || (keepByte != null && keepByte.length > 0);
                    bytes = pending && rec[0] == SocketConstants.END_SYMBOL_B ? splitByteBySeparator(rec, 0) : splitByteBySeparator(rec, SocketConstants.END_SYMBOL_B);
                    if (bytes != null) {
                        //拼接接收数据+前面的数据+保留的未处理的上次数据
                        temp = spliceByte(keepByte != null && keepByte.length > 0 ? spliceByte(keepByte, temp) : temp, bytes[0]);
                        //保留n次分割后的字符串中的最后一次剩余字节
                        keepByte = bytes[1];
                        return temp;
                    }
                    //没有分割符的情况
                    temp = spliceByte(temp, rec);
                } finally {
                    TimeRecord.endAndPrint(SocketConstants.TIME_CHECK_BUFFER);
                }
            }
            SLog.d(TAG, "readToData: readCount=" + readCount);
            return null;
        } catch (IOException e) {
            SLog.e(TAG, "readToData: io error =" + e.toString());
        }
        return null;
    }

    private int doReadByte() throws IOException {
        // Blocks until a datagram arrives; once the socket is closed it throws an IOException
        // instead.
        mUdpSocket.receive(receivePacket);
        return receivePacket.getLength();
    }


    /**
     * split byte[] by sep
     * bytes[0]:sep前的数据
     * bytes[1]:sep后的数据
     */
    private byte[][] splitByteBySeparator(byte[] src, byte sep) {
        // Finds the first sep in src and splits there through the position overload, returning
        // null when src holds no sep.
        TimeRecord.start(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
        for (int i = 0; i < src.length; i++) {
            if (src[i] == sep) {
                SLog.d(TAG, "splitByteBySeparator had read separator");
                byte[][] bytes = splitByteBySeparator(src, i);
                // A sep in first place gives an empty front part, so the search repeats on the
                // rest; this drops any run of leading separators, and if only separators remain
                // the result is null.
                if (bytes[0] == null) {
                    TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
                    return splitByteBySeparator(bytes[1], sep);
                }
                TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
                return bytes;
            }
        }
        TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
        return null;
    }

    /**
     * Splits src around the byte at position, which is dropped; position must lie within src. A
     * separator first gives a null front, a separator last gives a null back, and for a one-byte
     * src the back is an empty array.
     */
    private byte[][] splitByteBySeparator(byte[] src, int position) {
        byte[][] dst = new byte[2][];
        TimeRecord.start(SocketConstants.TIME_SPLIT_BYTE_BY_P_SEPARATOR);
        if (position == 0) {
            //sep 在第一位
            byte[] b = new byte[src.length - position - 1];
            System.arraycopy(src, position + 1, b, 0, src.length - position - 1);
            dst[0] = null;
            dst[1] = b;
        } else if (position == src.length - 1) {
            //sep 在倒数第一位
            byte[] a = new byte[position];
            System.arraycopy(src, 0, a, 0, position);
            dst[0] = a;
            dst[1] = null;
        } else {
            //sep 在中间位置
            byte[] a = new byte[position];
            byte[] b = new byte[src.length - position - 1];
            System.arraycopy(src, 0, a, 0, position);
            System.arraycopy(src, position + 1, b, 0, src.length - position - 1);
            dst[0] = a;
            dst[1] = b;
        }
        TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_P_SEPARATOR);
        return dst;
    }

    /**
     * Returns a new array holding byte0 followed by byte1; a null side counts as empty, and null
     * is returned only when both are null. Both inputs are copied and never shared with the
     * result.
     */
    public byte[] spliceByte(byte[] byte0, byte[] byte1) {
        byte[] dst;
        if (byte0 == null && byte1 == null) {
            SLog.e(TAG, "spliceByte: byte0 && byte1 is null");
            return null;
        } else if (byte0 != null && byte1 == null) {
            dst = new byte[byte0.length];
            System.arraycopy(byte0, 0, dst, 0, byte0.length);
            return dst;
        } else if (byte0 == null && byte1 != null) {
            dst = new byte[byte1.length];
            System.arraycopy(byte1, 0, dst, 0, byte1.length);
            return dst;
        } else {
            dst = new byte[byte0.length + byte1.length];
            System.arraycopy(byte0, 0, dst, 0, byte0.length);
            System.arraycopy(byte1, 0, dst, byte0.length, byte1.length);
            return dst;
        }
    }

    public void stopUdp() {
        // Clear alive first so the loop stops once close() makes the blocked receive throw. alive
        // is never set back to true, so a stopped instance's receive loop cannot run again.
        alive = false;
        if (mUdpSocket != null) {
            mUdpSocket.close();
        }

        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }

        udpReceiveListener = null;
    }

    /**
     * Can be set before or after start(); the loop reads this field again for each message, so a
     * change applies from the next message.
     */
    public void setUdpReceiveListener(WUdpReceiveListener udpReceiveListener) {
        this.udpReceiveListener = udpReceiveListener;
    }
}
