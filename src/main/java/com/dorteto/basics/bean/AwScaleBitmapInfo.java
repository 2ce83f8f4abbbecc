/*
 * Groups a bitmap, its scaled counterpart and the scale rate between them.
 */
package com.dorteto.basics.bean;

import android.graphics.Bitmap;

public class AwScaleBitmapInfo {

    public Bitmap originalBitmap;
    public Bitmap scaleBitmap;
    public float scaleRate;

}
