/*
 * A Dialog that inflates a caller-given layout, anchors itself to the bottom of the screen at a
 * fraction of the screen width, and routes clicks from chosen child views to one listener. The
 * constructor wires each id in listenedItems to onClick. onClick reports the dialog and the
 * clicked view, then dismisses the dialog.
 */
package com.dorteto.aiguard.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorteto.aiguard.R;

/**
 * Bottom dialog on the caller's layout. A click on any listened item goes to the
 * OnItemClickListener, then the dialog closes.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener;

    public CustomDialog(Context context, boolean cancelable, double widthRatio, int layoutResId, int[] listenedItems) {
        super(context);
        // This must run before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        setCancelable(cancelable);
        for (int id : listenedItems) {
            // Every id must exist in layoutResId, or findViewById returns null here.
            findViewById(id).setOnClickListener(this);
        }
        Window window = getWindow();
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The width is widthRatio times the screen width; for example, 1080 px * 0.9 = 972 px, and
        // the cast truncates any fraction.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        window.setAttributes(lp);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDeleteVisibility(int visibility) {
        // Only valid for layouts that contain R.id.tv_delete.
        findViewById(R.id.tv_delete).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(this, v);
        }
        // The dialog is dismissed after the listener returns, even when no listener is set, so the
        // listener still sees it showing.
        dismiss();
    }

    public interface OnItemClickListener {
        void OnItemClick(CustomDialog dialog, View view);
    }
}
