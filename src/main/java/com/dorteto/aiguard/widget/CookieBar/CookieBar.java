/*
 * Shows a short message as a full-width TextView added directly onto the activity window's decor
 * view. It sits at the top by default, or wherever the chosen layout gravity puts it. Builder
 * collects the activity, message, color resource and gravity, and Builder.show() creates the bar
 * and displays it at once. Each bar removes itself after DURATION. The TAG lets a new bar find and
 * drop any earlier one, so at most one is on screen.
 */
package com.dorteto.aiguard.widget.CookieBar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;

/**
 * A message bar laid over the activity's decor view for a few seconds.
 */
public class CookieBar {

    /**
     * The delay is two seconds, counted from the moment the bar is added.
     */
    private static final long DURATION = 2000L;
    private static final String TAG = "CookieBar";

    private final Builder mBuilder;

    private CookieBar(Builder builder) {
        mBuilder = builder;
    }

    private void show() {
        Activity activity = mBuilder.activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // A newer bar replaces the one still showing.
        View old = decorView.findViewWithTag(TAG);
        if (old != null) {
            decorView.removeView(old);
        }
        TextView bar = new TextView(activity);
        bar.setTag(TAG);
        bar.setText(mBuilder.message);
        bar.setTextColor(Color.WHITE);
        bar.setTextSize(15);
        // backgroundColor must be a color resource id. Left at its default of 0, it names no
        // resource and getColor throws Resources.NotFoundException.
        bar.setBackgroundColor(ContextCompat.getColor(activity, mBuilder.backgroundColor));
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        // Only a top bar sits under the status bar, so its top padding grows by the status bar
        // height to keep the text visible. For example, 16 dp at density 3 is 48 px, plus a 72 px
        // status bar, gives 120 px.
        int top = mBuilder.layoutGravity == Gravity.TOP ? BarUtils.getStatusBarHeight() : 0;
        bar.setPadding(pad, pad + top, pad, pad);
        decorView.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mBuilder.layoutGravity));
        // The delayed removal targets this bar only. If a newer bar already replaced it,
        // removeView finds no such child and the newer bar stays.
        bar.postDelayed(() -> decorView.removeView(bar), DURATION);
    }

    public static class Builder {
        private final Activity activity;
        private String message;
        private int backgroundColor;
        private int layoutGravity = Gravity.TOP;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            this.message = activity.getString(resId);
            return this;
        }

        /** Takes a color resource id. */
        public Builder setBackgroundColor(int colorResId) {
            this.backgroundColor = colorResId;
            return this;
        }

        public Builder setLayoutGravity(int layoutGravity) {
            this.layoutGravity = layoutGravity;
            return this;
        }

        public CookieBar show() {
            CookieBar cookieBar = new CookieBar(this);
            cookieBar.show();
            return cookieBar;
        }
    }
}
