/*
 * Fits a bitmap into a fixed-size black frame, keeping its aspect ratio, and writes bitmaps to
 * disk as JPEG. increaseWidthAndHeight works in three steps: it scales the input with ImageUtils,
 * draws the result centred on a new ARGB_8888 canvas, then recycles the scaled copy so that only
 * the framed bitmap stays alive. savePhoto is independent of it and only compresses a given bitmap
 * to a path.
 */
package com.dorteto.aiguard.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.ImageUtils;

import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * 调整大小为可识别大小
     *
     * @param bitmap
     * @return
     */
    public static Bitmap increaseWidthAndHeight(Bitmap bitmap) {
        // A null input gives null back rather than an empty frame.
        if (bitmap == null) {
            return null;
        }
        Bitmap bmp = bitmap;
        // The output is always 640x352. Input wider than 640:352 is scaled to 640 wide, and
        // anything else, 4:3 and square included, to 352 high, keeping the aspect ratio. For
        // example 1920x800 becomes 640x266, 640x480 becomes 469x352 and 480x640 becomes 264x352.
        int W = 640;
        int H = 352;

        // The width-to-height ratio is compared with 640/352, about 1.818, to choose whether width
        // or height fills the frame; the other side is computed from the input's own ratio and
        // truncated to an int.
        float wh = (float) bmp.getWidth() / (float) bmp.getHeight();
        if (wh > (float) W / (float) H) {
            // The scale call passes true as ImageUtils' recycle flag, so the input bitmap is
            // handed to the library to be recycled.
            bmp = ImageUtils.scale(bmp, W, (int) ((W * (float) bitmap.getHeight() / (float) bitmap.getWidth())), true);
        } else {
            bmp = ImageUtils.scale(bmp, (int) ((H * (float) bitmap.getWidth() / (float) bitmap.getHeight())), H, true);
        }

        // Pixels not covered by the scaled image stay black after drawColor, giving bars above and
        // below or at the sides.
        Bitmap newBit = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

        float bmpw = bmp.getWidth();
        float bmph = bmp.getHeight();
        Canvas canvas = new Canvas(newBit);
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        canvas.drawColor(0xFF000000);
        Rect srcRect = new Rect(0, 0, (int) bmpw, (int) bmph);
        // Centring offsets may be fractional: a 469x352 image gets left = (640 - 469) / 2 = 85.5
        // and top = 0.
        final float left = (newBit.getWidth() - bmpw) / 2;
        final float top = (newBit.getHeight() - bmph) / 2;
        float right = bmpw + left;
        float bottom = bmph + top;
        RectF dstRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(bmp, srcRect, dstRect, null);
        canvas.save();
        canvas.restore();
        // The scaled copy has been drawn into newBit by now, so it can be released; only newBit is
        // returned.
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        return newBit;
    }

    /**
     * Encodes as JPEG at quality 85; any exception is printed and logged but not rethrown, so the
     * caller gets no failure signal.
     */
    public static void savePhoto(Bitmap bmp, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            AwLogUtil.i("BitmapUtils", "savePhoto success");
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            AwLogUtil.e("BitmapUtils", "savePhoto err = " + e.getMessage());
        }
    }

}
