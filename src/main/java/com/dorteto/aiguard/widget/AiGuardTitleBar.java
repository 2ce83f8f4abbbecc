/*
 * A title bar built entirely in code. A clickable left group, holding the back arrow and the title
 * text, is pinned to the start edge. A right slot can show a text or a fixed-size image, and both
 * stay hidden until set. Left clicks consult the LeftClickListener at click time. Right-text
 * clicks go to the RightClickListener unless setRightText(resId, listener) replaces that handler.
 * All sizes are given in dp and converted to pixels by dp().
 */
package com.dorteto.aiguard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: back arrow and title text on the left, an optional text or image on the right.
 * Without a LeftClickListener the left side finishes the hosting Activity.
 */
public class AiGuardTitleBar extends RelativeLayout {

    private final TextView mBackText;
    private final TextView mRightText;
    private final ImageView mRightImage;
    private LeftClickListener mLeftClickListener;
    private RightClickListener mRightClickListener;

    public AiGuardTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 12 dp padding is shared by the left group and the right slot. The 48 dp minimum
        // height is also the height the bar takes when it is wrap_content (see onMeasure).
        int pad = dp(12);
        setMinimumHeight(dp(48));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding(pad, 0, pad, 0);
        ImageView arrow = new ImageView(context);
        // The arrow uses the AppCompat back drawable, so the appcompat library must stay on the
        // classpath.
        arrow.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        left.addView(arrow, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mBackText = new TextView(context);
        mBackText.setTextSize(18);
        mBackText.setTextColor(Color.parseColor("#333333"));
        mBackText.setSingleLine(true);
        mBackText.setPadding(dp(4), 0, 0, 0);
        left.addView(mBackText);
        // The listener is read at click time, so setOnLeftClickListener may be called any time
        // after construction.
        left.setOnClickListener(v -> {
            if (mLeftClickListener != null) {
                mLeftClickListener.onBackClick();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(left, leftParams);

        mRightText = new TextView(context);
        mRightText.setTextSize(16);
        mRightText.setTextColor(Color.parseColor("#333333"));
        mRightText.setGravity(Gravity.CENTER_VERTICAL);
        mRightText.setPadding(pad, 0, pad, 0);
        // Both right views start GONE and share the end edge. setRightText and setRightImageView
        // each make only their own view VISIBLE, so setting both stacks the image over the text.
        mRightText.setVisibility(GONE);
        // This internal handler forwards to mRightClickListener; setRightText(int,
        // OnClickListener) overwrites it.
        mRightText.setOnClickListener(v -> {
            if (mRightClickListener != null) {
                mRightClickListener.onRightClick();
            }
        });
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(mRightText, rightParams);

        mRightImage = new ImageView(context);
        mRightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mRightImage.setPadding(pad, pad, pad, pad);
        mRightImage.setVisibility(GONE);
        // The image gets a fixed 48 dp wide touch target that fills the bar's height. With 12 dp
        // padding, a 48 dp bar leaves 24 dp for the drawable at CENTER_INSIDE.
        LayoutParams imageParams = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        imageParams.addRule(ALIGN_PARENT_END);
        addView(mRightImage, imageParams);
    }

    /** Wrapped, the bar is its minimum height: its children fill the height, which would take all offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // AT_MOST and UNSPECIFIED both become EXACTLY at the minimum height; for example, 48
            // dp is 144 px at density 3.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBackText(String text) {
        mBackText.setText(text);
    }

    public void setBackText(int resId) {
        mBackText.setText(resId);
    }

    public void setRightText(int resId) {
        mRightText.setText(resId);
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(resId);
        // This replaces the handler set in the constructor, so a RightClickListener set through
        // setOnRightClickListener no longer fires for the text.
        mRightText.setOnClickListener(listener);
    }

    public void setRightImageView(Drawable drawable, View.OnClickListener listener) {
        mRightImage.setImageDrawable(drawable);
        // Unlike the text, the image never reports to RightClickListener; only the listener passed
        // here handles its clicks.
        mRightImage.setOnClickListener(listener);
        mRightImage.setVisibility(VISIBLE);
    }

    public void setOnLeftClickListener(LeftClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setOnRightClickListener(RightClickListener listener) {
        mRightClickListener = listener;
    }

    private int dp(float value) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 12 dp at density 2.625 gives
        // 31.5 + 0.5 = 32 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface LeftClickListener {
        void onBackClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }
}
