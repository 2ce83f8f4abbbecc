/*
 * Wraps a socket's input and output streams to send raw byte arrays and to read messages that end
 * in a zero byte. readToData reads chunks into a shared buffer and joins them until a terminator
 * appears. It returns the bytes before the terminator and keeps the rest in keepByte for the next
 * call, so calls must be made in sequence on one instance. The byte overload of
 * splitByteBySeparator finds the terminator, and the index overload cuts around it; TimeRecord
 * times each step. close nulls both streams, after which reads return null and writes throw.
 */
package com.dorteto.socket.helper;

import com.dorteto.socket.common.SocketConstants;
import com.dorteto.socket.common.TimeRecord;
import com.dorteto.socket.utils.SLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SocketIO {
    private static final String TAG = SocketIO.class.getSimpleName();

    /**
     * Reused for every read, so each chunk is copied out before the next read overwrites it;
     * setReadByte replaces it and with it the largest chunk size.
     */
    private byte[] readByte = new byte[SocketConstants.MAX_READ_BYTE_LENGTH];
    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    private StringBuffer buff = new StringBuffer();
    private StringBuffer splitBuff = new StringBuffer();
    private String address;
    // 多余的未处理的buffer
    private byte[] keepByte;

    public SocketIO() {
    }

    /**
     * Both streams are wrapped in Data streams, but only their plain read, write and flush are
     * used here.
     */
    public SocketIO(OutputStream outputStream, InputStream inputStream) {
        this.outputStream = new DataOutputStream(outputStream);
        this.inputStream = new DataInputStream(inputStream);
    }

    /**
     * 读取length长度的流
     */
    @Deprecated
    public byte[] readToLength(int length) throws IOException {
        // Non-positive lengths return null before the closed-stream check is made.
        if (length <= 0) {
            return null;
        } else if (inputStream == null) {
            throw new IOException("InputStreamReader is closed");
        }
        try {
            byte[] bytes = new byte[length];
            int readCount = 0; // 已经成功读取的字节的个数
            int readLen;
            do {
                // read may return fewer bytes than asked, so the loop keeps filling from offset
                // readCount until length bytes arrive or the stream ends.
                readLen = inputStream.read(bytes, readCount, length - readCount);
                readCount += readLen;
            } while (readLen != -1 && readCount < length);
            // A stream that ends before length bytes arrive gives null rather than a partial
            // array.
            if (readCount != length) {
                SLog.e(TAG, "readToLength: error index != length");
                return null;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读取一条完整的数据
     */
    public byte[] readToData(boolean isKeepSeparator) {
        // Null here, at the end of the stream and on a read error means the caller gets no
        // message.
        if (inputStream == null) {
            return null;
        }
        try {
            // keepByte 存在值 优先解析
            if (keepByte != null && keepByte.length > 0) {
                SLog.d(TAG, "keepByte had value");
                // Leftover bytes from the last call may already hold a whole message, which is
                // then served without reading; for example, keepByte {1,2,0,3} returns {1,2} and
                // keeps {3}.
                byte[][] split = splitByteBySeparator(keepByte, SocketConstants.END_SYMBOL_B);
                // With no terminator in the leftover, keepByte stays as it is and is put in front
                // of the next complete message.
                if (split != null) {
                    keepByte = split[1];
                    return split[0];
                }
            }

            SLog.d(TAG, "readToData: keepByte size=" + (keepByte == null ? 0 : keepByte.length));
            byte[] result = null;
            int readCount;
            // A read of 0 or -1 ends the loop and returns null; bytes gathered in result are then
            // dropped, while keepByte is kept.
            while ((readCount = doReadByte()) > 0) {
                try {
                    TimeRecord.start(SocketConstants.TIME_CHECK_BUFFER);
                    // Copied out because readByte is overwritten by the next read.
                    byte[] currByte = new byte[readCount];
                    System.arraycopy(readByte, 0, currByte, 0, readCount);
                    // An end marker first in the chunk ends the pending message; with nothing
                    // pending it ends an empty one, which is skipped.
                    boolean pending = result != null || (keepByte != null && keepByte.length > 0);
                    // Example: with result {5} and chunk {0,7}, the index overload gives null and
                    // {7}, so {5} is returned and {7} is kept. The byte overload would instead
                    // skip the leading zero and search on.
                    byte[][] split = pending && currByte[0] == SocketConstants.END_SYMBOL_B
                            ? splitByteBySeparator(currByte, 0)
                            : splitByteBySeparator(currByte, SocketConstants.END_SYMBOL_B);
                    if (split != null) {
                        // Leftover bytes from before the first read go in front of everything read
                        // since, which keeps the stream's byte order.
                        if (keepByte != null && keepByte.length > 0) {
                            result = spliceByte(keepByte, result);
                        }
                        // split[0] is null when the terminator opened the chunk; spliceByte then
                        // just copies result.
                        result = spliceByte(result, split[0]);
                        // Holds the bytes after the terminator, or null when the terminator was
                        // the chunk's last byte; they wait for the next call.
                        keepByte = split[1];
                        return result;
                    } else {
                        // No terminator yet, so the whole chunk is appended and the loop reads
                        // again.
                        result = spliceByte(result, currByte);
                    }
                } finally {
                    // Runs on the return path as well, so every started TIME_CHECK_BUFFER interval
                    // is ended.
                    TimeRecord.endAndPrint(SocketConstants.TIME_CHECK_BUFFER);
                }
            }

            SLog.d(TAG, "readToData: readCount=" + readCount);
            return null;
        } catch (IOException e) {
            SLog.e(TAG, "readToData: io error =" + e.toString());
            return null;
        }
    }

    /**
     * 读操作
     */
    private int doReadByte() throws IOException {
        TimeRecord.start(SocketConstants.TIME_ONE_READ_STREAM);
        // Blocks until at least one byte arrives, the stream ends (-1) or an error is thrown, and
        // returns how many bytes were put into readByte.
        int readCount = inputStream.read(readByte);
        TimeRecord.endAndPrint(SocketConstants.TIME_ONE_READ_STREAM);
        SLog.d(TAG, "readCount=" + readCount);
        return readCount;
    }

    /**
     * 拼接2个byte数组
     */
    public byte[] spliceByte(byte[] byte0, byte[] byte1) {
        // Always returns a new array, even when one side is null, and returns null only when both
        // are null.
        byte[] spliced = null;
        if (byte0 == null && byte1 == null) {
            SLog.e(TAG, "spliceByte: byte0 && byte1 is null");
        } else if (byte0 != null && byte1 == null) {
            spliced = new byte[byte0.length];
            System.arraycopy(byte0, 0, spliced, 0, byte0.length);
        } else if (byte0 == null && byte1 != null) {
            spliced = new byte[byte1.length];
            System.arraycopy(byte1, 0, spliced, 0, byte1.length);
        } else {
            // Example: {1,2} and {3} give {1,2,3}.
            spliced = new byte[byte0.length + byte1.length];
            System.arraycopy(byte0, 0, spliced, 0, byte0.length);
            System.arraycopy(byte1, 0, spliced, byte0.length, byte1.length);
        }
        return spliced;
    }

    /**
     * 条件分割byte数组
     *
     * @param currByte  当前byte数组
     * @param separator 分割符号
     */
    private byte[][] splitByteBySeparator(byte[] currByte, byte separator) {
        TimeRecord.start(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
        // Finds the first separator; one at index 0 leaves an empty front, so the search restarts
        // on the rest. Example: {0,0,4,0} gives {4} and null.
        for (int i = 0; i < currByte.length; i++) {
            if (currByte[i] == separator) {
                SLog.d(TAG, "splitByteBySeparator had read separator");
                byte[][] split = splitByteBySeparator(currByte, i);
                if (split[0] == null) {
                    TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
                    // A lone separator leaves an empty array here, and searching it returns null,
                    // as if no terminator had been found.
                    return splitByteBySeparator(split[1], separator);
                }
                TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
                return split;
            }
        }
        TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_B_SEPARATOR);
        // Null tells readToData to keep gathering bytes.
        return null;
    }

    /**
     * 分割byte数组
     *
     * @param currByte 当前byte数组
     * @param index    [0, currByte.length -1]
     */
    private byte[][] splitByteBySeparator(byte[] currByte, int index) {
        byte[][] bytes = new byte[2][];
        byte[] result = null;
        TimeRecord.start(SocketConstants.TIME_SPLIT_BYTE_BY_P_SEPARATOR);
        // The separator byte itself is dropped in every branch. Index 0 gives a null front, and
        // the last index gives a null back; for example, {1,0,2} cut at 1 gives {1} and {2}.
        if (index == 0) {
            // A one-byte array cut at 0 gives an empty back, not a null one.
            result = new byte[currByte.length - index - 1];
            System.arraycopy(currByte, index + 1, result, 0, currByte.length - index - 1);
            bytes[0] = null;
            bytes[1] = result;
        } else if (index == currByte.length - 1) {
            byte[] append = new byte[index];
            System.arraycopy(currByte, 0, append, 0, index);
            bytes[0] = append;
            bytes[1] = null;
        } else {
            byte[] append = new byte[index];
            result = new byte[currByte.length - index - 1];
            System.arraycopy(currByte, 0, append, 0, index);
            System.arraycopy(currByte, index + 1, result, 0, currByte.length - index - 1);
            bytes[0] = append;
            bytes[1] = result;
        }
        TimeRecord.endAndPrint(SocketConstants.TIME_SPLIT_BYTE_BY_P_SEPARATOR);
        return bytes;
    }

    public void sendData(byte[] b) throws IOException {
        if (outputStream == null) {
            throw new IOException("InputStreamReader is closed");
        }
        // Null or empty data only logs an error and writes nothing; b is written as given, with no
        // terminator added here.
        if (b != null && b.length != 0) {
            SLog.d(TAG, "send byte data length =" + b.length);
            // Payloads longer than DEBUG_MAX_LENGTH_DATA_THRESHOLD bytes log only a head slice and
            // a tail slice, not the whole array.
            if (b.length > SocketConstants.DEBUG_MAX_LENGTH_DATA_THRESHOLD) {
                SLog.d(TAG, "send byte data[0, DEBUG_MAX_LENGTH_DATA_THRESHOLD] ="
                        + Arrays.toString(Arrays.copyOfRange(b, 0, SocketConstants.DEBUG_MAX_LENGTH_DATA_THRESHOLD)));
                SLog.d(TAG, "send byte data[data.size-DEBUG_MAX_LENGTH_DATA_THRESHOLD, data.size-1] ="
                        + Arrays.toString(Arrays.copyOfRange(b, b.length - SocketConstants.DEBUG_MAX_LENGTH_DATA_THRESHOLD, b.length - 1)));
            } else {
                SLog.d(TAG, "send byte data =" + Arrays.toString(b));
            }
            try {
                outputStream.write(b);
                // Flushing pushes any bytes buffered in the wrapped stream out at once.
                outputStream.flush();
            } catch (Exception e) {
                SLog.e(TAG, "SocketIO sendData e =" + e.getMessage());
                // Only IOExceptions reach the caller; any other exception from write or flush is
                // logged and swallowed.
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
            }
        } else {
            SLog.e(TAG, "send byte data is null");
        }
    }

    public void close() throws Exception {
        // If closing the output throws, the input is left open and both fields stay set.
        if (outputStream != null) {
            outputStream.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        // With both fields null, readToData returns null and sendData throws.
        outputStream = null;
        inputStream = null;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        // Wrapping the new stream replaces the old one without closing it.
        this.outputStream = new DataOutputStream(outputStream);
    }

    public InputStream getInputStream() {
        // Returns the DataInputStream wrapper, not the stream that was passed in.
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = new DataInputStream(inputStream);
    }

    public byte[] getReadByte() {
        return readByte;
    }

    public void setReadByte(byte[] readByte) {
        this.readByte = readByte;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
