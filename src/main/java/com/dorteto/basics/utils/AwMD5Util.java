/*
 * Produces hex strings from message digests of a string or a file. The hex conversion maps each
 * byte to two entries of the hexDigits table, one for the high four bits and one for the low four.
 * String hashing requests a fresh MessageDigest on each call, while file hashing feeds a single
 * static instance, created once in the static block and reset by each digest call.
 */
package com.dorteto.basics.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AwMD5Util {

    private final static String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "", "", "", "", "", ""};
    protected static MessageDigest messagedigest = null;

    static {
        try {
            // If the lookup throws, the exception is swallowed and messagedigest stays null.
            messagedigest = MessageDigest.getInstance("" );
        }
        catch (NoSuchAlgorithmException nsaex) {

        }
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking with 0xf0 before shifting keeps the index within 0 to 15, even for negative
        // bytes.
        String c0 = hexDigits[(bt & 0xf0 ) >> 4];

        String c1 = hexDigits[bt & 0xf ];
        stringbuffer.append(c0 );
        stringbuffer.append(c1 );
    }

    private static String bufferToHex(byte bt[]) {
        return bufferToHex(bt, 0 , bt.length );
    }

    private static String bufferToHex(byte bt[], int offset, int length) {
        StringBuffer stringbuffer = new StringBuffer(2 * length );
        int end = offset + length;
        for (int i = offset ; i < end ; i++ ) {

            appendHexPair(bt[i], stringbuffer );
        }
        return stringbuffer.toString();
    }

    public static String byteArrayToHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0 ; i < b.length ; i++ ) {
            sb.append( byteToHexString(b[i]));
        }
        return sb.toString();
    }

    private static String byteToHexString(byte b) {
        // Bytes are signed, so negative values are shifted into 0 to 255 first; for example, -1
        // becomes 255, which gives indices 15 and 15.
        int n = b;
        if (n < 0 )
            n = 256 + n;
        int d1 = n / 16 ;
        int d2 = n % 16 ;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static String encode(String origin) {
        try {
            MessageDigest md = MessageDigest.getInstance( "");
            return byteArrayToHexString(md.digest(origin.getBytes()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return origin;
        }
    }

    public static String getFileMD5String(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        FileChannel ch = in.getChannel();
        try {
            // The whole file is mapped read-only in one go, and closing the input stream in the
            // finally block also closes its channel.
            MappedByteBuffer ambb = ch.map(FileChannel.MapMode.READ_ONLY,
                    0 , file.length());
            messagedigest.update(ambb);
            // digest resets the shared instance, so the next file starts from a clean state.
            return bufferToHex(messagedigest.digest());
        } finally {
            in.close();
        }
    }
}
