// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * One NumberPicker column per field switched on in type (year, month, day, hour, minute, second)
 * in an AlertDialog. Hidden fields keep the value of the current date; OK returns the chosen
 * date, kept within the range, and the picker opens on it next time.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private final String[] labels;
    private final String submitText;
    private final String cancelText;
    private final Calendar date = Calendar.getInstance();

    /**
     * The library builds this view from a PickerOptions object made by TimePickerBuilder, while
     * this stub takes each setting as a constructor argument.
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate,
                          Calendar endDate, String[] labels, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.labels = labels;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date.getTimeInMillis());
    }

    public void show() {
        show(null);
    }

    public void show(View v) {
        clamp(date);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker p = new NumberPicker(context);
            if (i == 0) {
                p.setMinValue(startDate != null ? startDate.get(Calendar.YEAR) : 1900);
                p.setMaxValue(endDate != null ? endDate.get(Calendar.YEAR) : 2100);
            } else {
                p.setMinValue(i <= 2 ? 1 : 0);
                // Days always run from 1 to 31 here, whatever the month, where the library's day
                // wheel follows the chosen month's length; read() trims instead, so 31 in February
                // 2023 gives the 28th.
                p.setMaxValue(i == 1 ? 12 : i == 2 ? 31 : i == 3 ? 23 : 59);
                p.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
            }
            p.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            pickers[i] = p;
            row.addView(p);
            if (labels != null) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                row.addView(label);
            }
        }
        new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton(submitText != null ? submitText : context.getString(android.R.string.ok), (d, which) -> {
                    for (NumberPicker p : pickers) {
                        if (p != null) p.clearFocus();
                    }
                    Calendar chosen = read(pickers);
                    // The columns here allow months and days outside startDate to endDate, and
                    // only this clamp brings the result back, whereas the library's wheels limit
                    // months and days at the ends of the range.
                    clamp(chosen);
                    date.setTimeInMillis(chosen.getTimeInMillis());
                    listener.onTimeSelect(chosen.getTime(), v);
                })
                .setNegativeButton(cancelText != null ? cancelText : context.getString(android.R.string.cancel), null)
                .show();
    }

    /** The current date with the shown fields from the columns; a day past the month's end becomes its last. */
    private Calendar read(NumberPicker[] pickers) {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i != 2 && pickers[i] != null) {
                c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void clamp(Calendar c) {
        if (startDate != null && c.before(startDate)) {
            c.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && c.after(endDate)) {
            c.setTimeInMillis(endDate.getTimeInMillis());
        }
    }
}
