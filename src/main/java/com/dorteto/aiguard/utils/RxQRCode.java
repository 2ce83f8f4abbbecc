/*
 * Encodes a string as a QR code with ZXing and paints it into an ImageView. The static builder()
 * starts a Builder, which collects the colors, the quiet-zone margin and the bitmap side. Nothing
 * is drawn until into() runs. into() encodes the content, maps each module to a pixel color and
 * sets the resulting bitmap on the view. A color left unset stays 0, which in ARGB is fully
 * transparent, so callers should set both colors and codeSide before calling into().
 */
package com.dorteto.aiguard.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a square QR code of the content into an ImageView:
 * RxQRCode.builder(text).backColor(..).codeColor(..).margin(..).codeSide(..).into(view).
 */
public class RxQRCode {

    public static Builder builder(String content) {
        return new Builder(content);
    }

    public static class Builder {
        private final String content;
        private int backColor;
        private int codeColor;
        private int margin;
        private int codeSide;

        private Builder(String content) {
            this.content = content;
        }

        public Builder backColor(int backColor) {
            this.backColor = backColor;
            return this;
        }

        public Builder codeColor(int codeColor) {
            this.codeColor = codeColor;
            return this;
        }

        /**
         * Quiet zone around the code, in modules.
         */
        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * Side of the bitmap in pixels.
         */
        public Builder codeSide(int codeSide) {
            this.codeSide = codeSide;
            return this;
        }

        /**
         * Leaves the ImageView unchanged if the content cannot be encoded.
         */
        public void into(ImageView imageView) {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets content outside ASCII be encoded, and the margin is passed to ZXing as
            // the quiet-zone width.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, margin);
            try {
                // QRCodeWriter can return a matrix larger than codeSide when the content needs
                // more modules than fit, so the real size is read back from the matrix below.
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, codeSide, codeSide, hints);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Pixels are stored row-major, so pixel (x, y) lands at y*width+x; for
                        // example x=3, y=2 on a 200-wide matrix goes to index 403. Set modules
                        // take codeColor and all others take backColor.
                        pixels[y * width + x] = matrix.get(x, y) ? codeColor : backColor;
                    }
                }
                // ARGB_8888 keeps the alpha channel of both chosen colors in the bitmap.
                imageView.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
}
