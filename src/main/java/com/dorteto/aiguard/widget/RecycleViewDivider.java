/*
 * An ItemDecoration that reserves mDividerHeight pixels under every row except the last adapter
 * item and paints a filled rectangle of the divider color into that gap. getItemOffsets and onDraw
 * share isLast, so the reserved space and the painted lines stay in step. Lines span the parent's
 * width between its left and right padding.
 */
package com.dorteto.aiguard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given height and color between the rows of a vertical list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Space is added below the row only. The last item gets none, so no line trails the list.
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the row's bottom plus its margin and follows translationY, so it
            // moves with rows during item animations. For example, bottom 300, margin 0 and
            // translation 12.4 give a top of 312.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // This uses the state's item count. A view with no adapter position (-1) counts as last
        // only when the list holds no items.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
