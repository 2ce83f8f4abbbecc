/*
 * Draws face landmarks, face boxes and joined tag text onto a mutable ARGB_8888 copy of a bitmap,
 * leaving the input untouched. The single-face mark wraps its face in a list and calls the list
 * version. Every drawing call takes its brush from getPaint, which recolours one shared static
 * Paint, so each brush must be used before the next getPaint call changes it.
 */
package com.dorteto.basics.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorteto.basics.bean.AwFaceInfo;

import java.util.ArrayList;
import java.util.List;

public class AwMarkUtil {

    /**
     * 获取预览上画笔
     *
     * @param color 画笔颜色
     * @return Paint
     */
    private static Paint getPaint(int color) {
        // The Paint is created lazily once and reused by every call; later calls only reset its
        // colour, style and width.
        if(mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mPaint.setColor(color);
        // Resetting to FILL on every call undoes the STROKE that mark sets on this same object for
        // the face box.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        return mPaint;
    }

    private static Paint mPaint = null;

    /**
     * @param bitmap   纸
     * @param faceInfo 人脸信息
     * @return 带人脸标签的bitmap
     */
    public static Bitmap mark(Bitmap bitmap, AwFaceInfo faceInfo) {
        // faceInfo must not be null, because a null entry throws when the loop reads info.points.
        List<AwFaceInfo> infos = new ArrayList<>();
        infos.add(faceInfo);
        return mark(bitmap, infos);
    }

    /**
     * @param bitmap 纸
     * @param infos  人脸信息数组
     * @return 带人脸标签的bitmap
     */
    public static Bitmap mark(Bitmap bitmap, List<AwFaceInfo> infos) {

        // A Canvas can only draw on a mutable bitmap, so drawing goes onto this copy made with
        // copy(..., true).
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);

        // 画布
        Canvas canvas = new Canvas(resultBitmap);

        // An empty list still returns a copy, with NO_FACE written at the centre, e.g. (320, 240)
        // for a 640x480 image.
        if (infos.size() == 0) {
            canvas.drawText("NO_FACE", resultBitmap.getWidth() / 2, resultBitmap.getHeight() / 2, getPaint(Color.RED));
        } else {
            // Each face needs at least five points: 0 and 1 are read as eyes, 2 as nose, and 3 and
            // 4 as mouth.
            for (AwFaceInfo info : infos) {
                // 眼睛坐标
                float leftEyeX = info.points[0].x;
                float rightEyeX = info.points[1].x;

                float nose_x = info.points[2].x;

                // 嘴巴坐标
                float mouth_x = info.points[3].x;
                float mouth_x2 = info.points[4].x;

                // 眼睛高度
                float leftEye_y = info.points[0].y;
                float rightEye_y = info.points[1].y;

                float nose_y = info.points[2].y;

                // 嘴巴高度
                float mouth_y = info.points[3].y;
                float mouth_y2 = info.points[4].y;

                Rect rect = new Rect();
                rect.set((int) info.x0,
                        (int) info.y0,
                        (int) info.x1,
                        (int) info.y1);

                // 标记面部关键点
                canvas.drawPoint(leftEyeX, leftEye_y, getPaint(Color.RED));
                canvas.drawPoint(rightEyeX, rightEye_y, getPaint(Color.YELLOW));
                canvas.drawPoint(nose_x, nose_y, getPaint(Color.DKGRAY));
                canvas.drawPoint(mouth_x, mouth_y, getPaint(Color.GREEN));
                canvas.drawPoint(mouth_x2, mouth_y2, getPaint(Color.CYAN));

                // 标记人脸框
                Paint boxPaint = getPaint(Color.CYAN);
                boxPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, boxPaint);

                if (info.tags != null && info.tags.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String tag : info.tags) {
                        sb.append(tag).append("-");
                    }
                    // Drops the trailing dash, so tags {"a", "b"} build "a-b-" and then become
                    // "a-b", drawn at the box's lower-left corner (x0, y1).
                    sb.deleteCharAt(sb.length() - 1);
                    // 标记名字
                    canvas.drawText(sb.toString(), (int) info.x0, (int) info.y1, getPaint(Color.RED));
                }
            }
        }

        return Bitmap.createBitmap(resultBitmap);
    }

}
