/*
 * Draws one spinner frame from a timestamp alone, so it keeps no animation state. The head makes
 * one full turn every PERIOD milliseconds, and the caller supplies the box size and redraws
 * repeatedly.
 */
package com.dorteto.aiguard.widget.avi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Eight balls on a ring; the brightest, largest ball travels round and the ones behind it fade.
 */
public class BallSpinFadeLoaderIndicator {

    private static final int COUNT = 8;
    private static final long PERIOD = 1000L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallSpinFadeLoaderIndicator() {
        mPaint.setColor(Color.GRAY);
    }

    void draw(Canvas canvas, int width, int height, long timeMillis) {
        float size = Math.min(width, height);
        float ballRadius = size / 10f;
        // The ring is inset by one ball radius so the balls fit inside the box; for example, size
        // 120 gives a ball radius of 12 and a ring radius of 48.
        float ringRadius = size / 2f - ballRadius;
        // head runs from 0 toward 8 once per PERIOD. At t = 1375 ms it is 375/1000*8 = 3.0, so
        // ball 3 leads.
        float head = (timeMillis % PERIOD) / (float) PERIOD * COUNT;
        for (int i = 0; i < COUNT; i++) {
            // 0 for the leading ball, growing for the balls it has already passed
            float behind = ((head - i) % COUNT + COUNT) % COUNT / COUNT;
            double angle = 2 * Math.PI * i / COUNT;
            // With behind = 0.875, alpha becomes 255*0.3875 = 98 after truncation and the radius
            // becomes 0.475 of full size; the leading ball gets 255 and full size.
            mPaint.setAlpha((int) (255 * (1f - 0.7f * behind)));
            // Angle 0 is the top of the ring, and i runs clockwise on screen, because y subtracts
            // the cosine.
            canvas.drawCircle(width / 2f + ringRadius * (float) Math.sin(angle),
                    height / 2f - ringRadius * (float) Math.cos(angle),
                    ballRadius * (1f - 0.6f * behind), mPaint);
        }
    }
}
