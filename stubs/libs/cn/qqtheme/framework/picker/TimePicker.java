// Stand-in for AndroidPicker/WheelPicker 1.5.x (cn.qqtheme.framework): only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Hour (0-23) and minute columns, opening on the current time. OK gives two-digit strings ("07", "05"). */
public class TimePicker extends ColumnsPicker {
    private String hourLabel;
    private String minuteLabel;
    private OnTimePickListener onTimePickListener;

    /** mode: only the 24-hour mode is offered. */
    public TimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setLabel(String hourLabel, String minuteLabel) {
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        LinearLayout row = newRow();
        NumberPicker hour = addColumn(row, 0, 23, now.get(Calendar.HOUR_OF_DAY), hourLabel);
        NumberPicker minute = addColumn(row, 0, 59, now.get(Calendar.MINUTE), minuteLabel);
        showDialog(row, new NumberPicker[]{hour, minute}, () -> {
            if (onTimePickListener != null) {
                onTimePickListener.onTimePicked(two(hour.getValue()), two(minute.getValue()));
            }
        });
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
