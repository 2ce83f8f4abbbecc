/*
 * A View that hosts a BallSpinFadeLoaderIndicator and redraws it every animation frame. It passes
 * the current uptime, so the indicator computes its own animation phase from the clock. Nothing is
 * drawn until setIndicator is called, and hide() only sets the view GONE.
 */
package com.dorteto.aiguard.widget.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its indicator and keeps redrawing it while it is shown.
 */
public class AVLoadingIndicatorView extends View {

    private BallSpinFadeLoaderIndicator mIndicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(BallSpinFadeLoaderIndicator indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view wants a 40 dp square content area plus padding; resolveSize lets an exact or
        // smaller parent size win.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator == null) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // After translating by the start padding, the indicator gets the content box size and
        // draws from (0,0).
        mIndicator.draw(canvas, getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), SystemClock.uptimeMillis());
        canvas.restore();
        // A new frame is requested every time the view draws. A GONE view is not drawn, so the
        // loop stops by itself once the view is hidden.
        postInvalidateOnAnimation();
    }
}
