/*
 * Holds a box from (x0, y0) to (x1, y1) with tags and points; for example x0 = 10 and x1 = 50 give
 * a width of 40.
 */
package com.dorteto.basics.bean;

import android.graphics.Point;

/**
 * <ul>
 * 人脸信息
 * </ul>
 */
public class AwFaceInfo {

    public String[]  tags;
    public float     x0;
    public float     y0;
    public float     x1;
    public float     y1;
    public Point[] points;

    public float getFaceWidth(){
        return x1-x0;
    }
    public float getFaceHeight(){
        return y1-y0;
    }
}
