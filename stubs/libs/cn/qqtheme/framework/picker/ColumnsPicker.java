// Stand-in for AndroidPicker/WheelPicker 1.5.x (cn.qqtheme.framework): only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/** Shared part of the pickers: NumberPicker columns with labels in an AlertDialog with OK and Cancel. */
public abstract class ColumnsPicker {
    protected final Activity activity;
    protected CharSequence titleText;
    private Integer textColor;
    private Integer labelTextColor;
    private Integer topLineColor;

    protected ColumnsPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    /** Look only: NumberPicker has no public divider colour, so this is not applied. */
    public void setDividerColor(int dividerColor) {
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    protected NumberPicker addColumn(LinearLayout row, int min, int max, int value, String label) {
        NumberPicker p = new NumberPicker(activity);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setFormatter(v -> two(v));
        // NumberPicker.setTextColor exists only from API 29, so on older devices this stub leaves
        // the wheel text in the theme colour, whereas the library draws its own wheels and applies
        // the colour on any version.
        if (textColor != null && Build.VERSION.SDK_INT >= 29) {
            p.setTextColor(textColor);
        }
        row.addView(p);
        if (label != null) {
            TextView tv = new TextView(activity);
            tv.setText(label);
            if (labelTextColor != null) {
                tv.setTextColor(labelTextColor);
            }
            row.addView(tv);
        }
        return p;
    }

    protected LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    protected void showDialog(LinearLayout row, NumberPicker[] pickers, Runnable onOk) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        if (topLineColor != null) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            content.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        content.addView(row);
        new AlertDialog.Builder(activity)
                .setTitle(titleText)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    for (NumberPicker p : pickers) {
                        p.clearFocus();
                    }
                    onOk.run();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    protected static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
