/*
 * A custom slider that maps a horizontal touch to a value between the styled bsb_min and bsb_max.
 * It clamps and stores the value, then draws the track, the filled part up to the thumb, the
 * thumb, and a rounded bubble showing the value. Drawing and touch compute the same inset track
 * ends from the thumb radius and the widest possible bubble, so a touch at the thumb reads back
 * its own value. Every value passes through setProgress, from both the constructor and touch
 * handling.
 */
package com.dorteto.aiguard.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorteto.aiguard.R;

/**
 * Seek bar over [bsb_min, bsb_max] that shows its value in a bubble above the thumb. In float
 * mode a drag moves in steps of 0.1, otherwise in whole numbers.
 */
public class BubbleSeekBar extends View {

    private final float mMin;
    private final float mMax;
    private final boolean isFloatType;
    private float mProgress;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubble = new RectF();

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        mMin = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        mMax = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        isFloatType = a.getBoolean(R.styleable.BubbleSeekBar_bsb_is_float, false);
        // The styled progress defaults to bsb_min and is clamped into range by setProgress below.
        float progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, mMin);
        a.recycle();
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // This runs after the paint is configured, since setProgress invalidates the view.
        setProgress(progress);
    }

    public int getProgress() {
        // Rounds half up: 3.5 gives 4, and in float mode 2.4 gives 2.
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Clamps the value into [mMin, mMax]; with range 0 to 100, -5 becomes 0 and 130 becomes
        // 100. If mMin exceeds mMax, the result is always mMin.
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        invalidate();
    }

    private String progressText() {
        // Float mode shows at most two decimals, rounding at the third: 2.456 becomes 245.6,
        // rounds to 246, and shows "2.46". Drags only produce one decimal, so two decimals come
        // only from setProgress.
        return isFloatType ? String.valueOf(Math.round(mProgress * 100) / 100f) : String.valueOf(getProgress());
    }

    private float bubbleHalfWidth() {
        // The width comes from the widest expected text, not the current one, so the bubble keeps
        // one size while dragging. A max of 100 measures "100", a float max of 100.0 measures
        // "100.00", and 6 dp of side room is added.
        return mPaint.measureText(isFloatType ? String.valueOf(mMax) + "0" : String.valueOf(Math.round(mMax))) / 2 + 6 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 56 dp plus vertical padding, room for the bubble, thumb and bottom gap;
        // the width comes from the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * mDensity) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thumbRadius = 8 * mDensity;
        // The track ends are pulled in by half the bubble width or the thumb radius, whichever is
        // larger, so neither leaves the view at either end.
        float inset = Math.max(thumbRadius, bubbleHalfWidth());
        float left = getPaddingLeft() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float trackY = getHeight() - getPaddingBottom() - 16 * mDensity;
        // A linear map: with range 0 to 100 and a track from 100 to 500 px, progress 25 gives 100
        // + 400*25/100 = 200. An empty range pins the thumb at the left end.
        float thumbX = mMax > mMin ? left + (right - left) * (mProgress - mMin) / (mMax - mMin) : left;

        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(Color.parseColor("#D8D8D8"));
        canvas.drawLine(left, trackY, right, trackY, mPaint);
        mPaint.setColor(Color.parseColor("#3F8CFF"));
        canvas.drawLine(left, trackY, thumbX, trackY, mPaint);
        canvas.drawCircle(thumbX, trackY, thumbRadius, mPaint);

        // The bubble's bottom sits 4 dp above the top of the thumb; the bubble is 22 dp tall and
        // centered on thumbX.
        float bubbleBottom = trackY - thumbRadius - 4 * mDensity;
        float halfWidth = bubbleHalfWidth();
        mBubble.set(thumbX - halfWidth, bubbleBottom - 22 * mDensity, thumbX + halfWidth, bubbleBottom);
        canvas.drawRoundRect(mBubble, 4 * mDensity, 4 * mDensity, mPaint);
        mPaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Subtracting half of ascent+descent centers the glyphs vertically on the bubble's middle.
        canvas.drawText(progressText(), thumbX, mBubble.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag. The case falls through into
                // ACTION_MOVE, so the press itself also sets the value.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                float inset = Math.max(8 * mDensity, bubbleHalfWidth());
                float left = getPaddingLeft() + inset;
                float right = getWidth() - getPaddingRight() - inset;
                // This inverts the draw mapping with the same inset ends; x=200 on a 100 to 500 px
                // track over 0 to 100 gives 25. Touches past the ends map outside the range and
                // are clamped by setProgress.
                float value = mMin + (mMax - mMin) * (event.getX() - left) / (right - left);
                // The value is rounded to the step before clamping: 37.46 becomes 37.5 in float
                // mode, or 37 otherwise.
                setProgress(isFloatType ? Math.round(value * 10) / 10f : Math.round(value));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands touch interception back to the parent once the finger lifts or the gesture
                // is cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
