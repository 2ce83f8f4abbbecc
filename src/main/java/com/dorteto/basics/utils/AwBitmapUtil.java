/*
 * Bitmap helpers for cropping (including a crop that widens a face rectangle by a margin and
 * clamps it inside the image), for saving to a compressed format or to an uncompressed 24-bit BMP
 * written byte by byte, and for decoding a file and resizing it so one side fits a target length.
 * The BMP path relies on the little-endian write helpers to lay out the 54-byte header before the
 * pixel rows. Crops and scales return new bitmaps; clip recycles the source only when asked to,
 * and scale hands back both the decoded original and the resized copy for the caller to release.
 */
package com.dorteto.basics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dorteto.basics.bean.AwFaceInfo;
import com.dorteto.basics.bean.AwScaleBitmapInfo;
import com.dorteto.basics.common.AwBaseConstants;
import com.dorteto.basics.log.AwLogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AwBitmapUtil {

    private static final String TAG = "AwBitmapUtil";

    public static Bitmap clip(Bitmap bitmap, int x, int y, int width, int height) {
        return clip(bitmap, x, y, width, height, false);
    }

    /**
     * Returns null for a null or already recycled source; otherwise copies the region through
     * Bitmap.createBitmap, which throws when the rectangle does not fit inside the source.
     */
    public static Bitmap clip(Bitmap bitmap, int x, int y, int width, int height, boolean isRecycle) {
        if (isRecycled(bitmap)) {
            return null;
        }
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        // The source is recycled only after the copy exists, and the caller must not use it
        // afterwards.
        if (isRecycle) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return dstBitmap;
    }

    public static Bitmap clipByScale(Bitmap bitmap, AwFaceInfo faceInfo) {
        return clipByScale(bitmap, faceInfo, AwBaseConstants.CLIP_IMAGE_SCALE);
    }

    /**
     * Grows the face box by scale times the face width on the left and right, and by scale times
     * the face height on top and bottom, then clamps it to the image with a minimum origin of 1.
     * Example: x0 = 100, x1 = 180, face width 80, scale 0.5 and bitmap width 200 give a margin of
     * 40 and a left edge of 60; the right edge of 220 is clamped to 199, so the crop starts at 60
     * and is 139 pixels wide.
     */
    public static Bitmap clipByScale(Bitmap bitmap, AwFaceInfo faceInfo, float scale) {
        float x = faceInfo.x0;
        float y = faceInfo.y0;
        float x2 = faceInfo.x1;
        float y2 = faceInfo.y1;
        float faceWidth = faceInfo.getFaceWidth();
        float faceHeight = faceInfo.getFaceHeight();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scaleW = 0;
        float scaleH = 0;
        // A zero or negative scale means no margin, and the box is only clamped.
        if (scale <= 0) {
            scaleW = 0;
            scaleH = 0;
        } else {
            scaleW = scale * faceWidth;
            scaleH = scale * faceHeight;
        }

        // A left edge at or below 0, either before or after subtracting the margin, is pinned to
        // 1; the top edge below follows the same rule.
        if (x > 0) {
            x -= scaleW;
            if (x <= 0) {
                x = 1;
            }
        } else {
            x = 1;
        }

        if (y > 0) {
            y -= scaleH;
            if (y <= 0) {
                y = 1;
            }
        } else {
            y = 1;
        }

        // A right edge past the width, either before or after adding the margin, is pinned to
        // width minus 1, while an edge landing exactly on the width is kept; the bottom edge
        // follows the same rule with the height.
        if (x2 <= bitmapWidth) {
            x2 += scaleW;
            if (x2 > bitmapWidth) {
                x2 = bitmapWidth - 1;
            }
        } else {
            x2 = bitmapWidth - 1;
        }

        if (y2 <= bitmapHeight) {
            y2 += scaleH;
            if (y2 > bitmapHeight) {
                y2 = bitmapHeight - 1;
            }
        } else {
            y2 = bitmapHeight - 1;
        }

        if (x < 1) {
            x = 1;
        }

        if (y < 1) {
            y = 1;
        }
        // Width and height are held to at least 1 so createBitmap never gets a zero size; the int
        // casts below truncate the float values.
        float clipWidth = x2 - x;
        //宽度不能为 0
        if (clipWidth <= 1) {
            clipWidth = 1;
        }
        float clipHeight = y2 - y;
        //高度不能为0
        if (clipHeight <= 1) {
            clipHeight = 1;
        }
        return AwBitmapUtil.clip(bitmap, (int) x, (int) y,
                (int) clipWidth, (int) clipHeight);
    }

    /**
     * Null or zero-size bitmaps count as empty here, whereas isRecycled checks only for null or
     * recycled.
     */
    private static boolean isEmptyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // 以小端序写入4字节
    static void writeDword(FileOutputStream stream, long value) throws IOException {
        // Writes the low 32 bits, lowest byte first, and drops any higher bits of the long; for
        // example, 54 becomes the bytes 0x36, 0, 0, 0.
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) ((value >> 8) & 0xff);
        b[2] = (byte) ((value >> 16) & 0xff);
        b[3] = (byte) ((value >> 24) & 0xff);

        stream.write(b);
    }

    // 以小端序写入4字节
    static void writeLong(FileOutputStream stream, long value) throws IOException {
        // Same byte layout as writeDword; used for the width, height and resolution fields.
        byte[] b = new byte[4];

        b[0] = (byte) (value & 0xff);
        b[1] = (byte) ((value >> 8) & 0xff);
        b[2] = (byte) ((value >> 16) & 0xff);
        b[3] = (byte) ((value >> 24) & 0xff);

        stream.write(b);
    }

    // 以小端序写入2字节
    static void writeWord(FileOutputStream stream, int value) throws IOException {
        byte[] b = new byte[2];

        // Low 16 bits, low byte first, so 0x4D42 is written as 0x42 and then 0x4D.
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) ((value >> 8) & 0xff);

        stream.write(b);
    }

    /**
     * Always compresses at quality 100 and returns compress's result, or false for a null or
     * zero-size bitmap or on an IOException.
     */
    public static boolean save(String dstPath, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (isEmptyBitmap(bitmap)) {
            return false;
        }
        try {
            File file = new File(dstPath);
            file.createNewFile();
            OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            boolean success = bitmap.compress(format, 100, stream);
            stream.close();
            return success;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean save(String dstPath, Bitmap bitmap, boolean saveBmp) {
        // True selects the hand-built BMP writer; otherwise the bitmap is saved as JPEG at quality
        // 100.
        if (saveBmp) {
            return saveBitmap(dstPath, bitmap);
        } else {
            return save(dstPath, bitmap, Bitmap.CompressFormat.JPEG);
        }
    }

    /**
     * 保存Bitmap为.bmp的文件
     *
     * @param dstPath 保存的路径
     * @return true - 已执行保存，false - 参数无效或写入失败
     */
    private static boolean saveBitmap(String dstPath, Bitmap b) {
        if (b == null) {
            return false;
        }
        if (TextUtils.isEmpty(dstPath)) {
            return false;
        }
        int bitWidth = b.getWidth();
        int bitHeight = b.getHeight();
        // Rows are padded to a multiple of 4 bytes, and for 24-bit pixels the padding needed
        // equals width mod 4. Example: width 5 gives 15 + 1 = 16 bytes per row, so a 5 by 2 image
        // has a bfSize of 16 * 2 + 54 = 86.
        int bfSize = bitWidth * 3 + (bitWidth % 4);
        bfSize *= bitHeight;
        bfSize += 54;
        FileOutputStream fos = null;
        try {
            File file = new File(dstPath);
            file.createNewFile();
            fos = new FileOutputStream(file);
            // 14-byte file header: signature, total size, two reserved words and the 54-byte
            // offset to the pixel data.
            writeWord(fos, 0x4D42);
            writeDword(fos, bfSize);
            writeWord(fos, 0);
            writeWord(fos, 0);
            writeDword(fos, 54);
            // 40-byte info header: width, a positive height meaning bottom-up rows, 1 plane and 24
            // bits per pixel, then zero for compression, image size, both resolutions and both
            // color counts.
            writeDword(fos, 0x28);
            writeLong(fos, bitWidth);
            writeLong(fos, bitHeight);
            writeWord(fos, 1);
            writeWord(fos, 24);
            writeDword(fos, 0L);
            writeDword(fos, 0L);
            writeLong(fos, 0);
            writeLong(fos, 0);
            writeDword(fos, 0);
            writeDword(fos, 0);
            int nbitWidth = bitWidth * 3;
            // The array starts zero-filled, so the padding bytes at the end of each row need no
            // writes.
            byte[] bmpData = new byte[(nbitWidth + bitWidth % 4) * bitHeight];
            // BMP按从下到上的顺序存储行
            int row = bitHeight - 1;
            int offset = 0;
            int rowInc = nbitWidth + (bitWidth % 4);
            for (int i = 0; i <= bitHeight - 1; i++) {
                offset = 0;
                for (int j = 0; j <= bitWidth - 1; j++) {
                    // Pixels are stored in blue, green, red order with alpha dropped, and source
                    // row i lands in stored row height - 1 - i.
                    int cl = b.getPixel(j, i);
                    int bc = Color.blue(cl);
                    int gc = Color.green(cl);
                    int rc = Color.red(cl);
                    int start = offset + (row * rowInc);
                    bmpData[start] = (byte) bc;
                    bmpData[start + 1] = (byte) gc;
                    bmpData[start + 2] = (byte) rc;
                    offset += 3;
                }
                row--;
            }
            // The whole image is built in memory first and then written in one call.
            fos.write(bmpData);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also runs after a successful close, and closing a FileOutputStream a second time has
            // no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static AwScaleBitmapInfo scale(File file) {
        return scale(file, AwBaseConstants.SCALE_IMAGE_LENGTH, AwBaseConstants.SCALE_IMAGE_MIN);
    }

    public static AwScaleBitmapInfo scale(File file, int length, boolean min) {
        return scale(AwFileUtil.getPathByFile(file), length, min);
    }

    public static AwScaleBitmapInfo scale(String path) {
        return scale(path, AwBaseConstants.SCALE_IMAGE_LENGTH, AwBaseConstants.SCALE_IMAGE_MIN);
    }

    /**
     * Returns null if the file is missing, if its bounds cannot be read, or if decoding runs out
     * of memory or yields null.
     */
    public static AwScaleBitmapInfo scale(String path, int length, boolean min) {
        if (!AwFileUtil.isFileExists(path)) {
            return null;
        }
        //1.先预读取内存，获得outHeight和outWidth
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: reads width and height without allocating pixels, so undecodable files
        // are rejected cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        //2.计算压缩的比例
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            AwLogUtil.w(TAG, "scale -> decodeFile fail w or h small than zero");
            return null;
        }
        AwLogUtil.i(TAG, "scale -> original bitmap < " + options.outWidth + " , " + options.outHeight + " >");
        //3.压缩后，解码。
        options.inSampleSize = 1;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap;

        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            AwLogUtil.w(TAG, "scale -> decodeFile : OutOfMemoryError " + e.toString());
            return null;
        }
        if (bitmap == null) {
            AwLogUtil.w(TAG, "scale -> decodeFile : bitmap is null");
            return null;
        }
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        AwLogUtil.d(TAG, "scale -> decodeFile : < " + originalWidth + " , " + originalHeight + " >");
        float scaleRate = 1.0f;
        int minSize = Math.min(originalWidth, originalHeight);
        int maxSize = Math.max(originalWidth, originalHeight);

        // With min set, the shorter side is brought down to length; otherwise the longer side is.
        // Images already within length keep a rate of 1. Example: 4000 by 3000 with length 1000
        // gives a rate of 1000/3000 (about 1333 by 1000) when min is true, and 0.25 (1000 by 750)
        // when it is false.
        if (min && minSize > length) {
            scaleRate = (float) length / minSize;
        }
        if (!min && maxSize > length) {
            scaleRate = (float) length / maxSize;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);
        // Filtered scaling; the original is not recycled, and both bitmaps are returned in the
        // result.
        Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
        AwScaleBitmapInfo info = new AwScaleBitmapInfo();
        info.originalBitmap = bitmap;
        info.scaleBitmap = dst;
        info.scaleRate = scaleRate;
        return info;
    }

}
