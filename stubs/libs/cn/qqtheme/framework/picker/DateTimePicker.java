// Stand-in for AndroidPicker/WheelPicker 1.5.x (cn.qqtheme.framework): only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month, day, hour (0-23) and minute columns. OK keeps the date within the date range (a day
 * past the month's end becomes its last day) and gives the year as digits and the rest as
 * two-digit strings ("2030", "05", "07", "09", "30").
 */
public class DateTimePicker extends ColumnsPicker {
    private int[] rangeStart = {1970, 1, 1};
    private int[] rangeEnd = {2100, 12, 31};
    private int[] selected;
    private String[] labels = new String[5];
    private OnYearMonthDayTimePickListener onDateTimePickListener;

    /** timeMode: only the 24-hour mode is offered. */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selected = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    public void setDateRangeStart(int startYear, int startMonth, int startDay) {
        rangeStart = new int[]{startYear, startMonth, startDay};
    }

    public void setDateRangeEnd(int endYear, int endMonth, int endDay) {
        rangeEnd = new int[]{endYear, endMonth, endDay};
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel, String hourLabel, String minuteLabel) {
        labels = new String[]{yearLabel, monthLabel, dayLabel, hourLabel, minuteLabel};
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.onDateTimePickListener = listener;
    }

    public void show() {
        LinearLayout row = newRow();
        NumberPicker year = addColumn(row, rangeStart[0], rangeEnd[0], selected[0], labels[0]);
        NumberPicker month = addColumn(row, 1, 12, selected[1], labels[1]);
        // The day column always runs 1 to 31 and the month column 1 to 12, whatever the month,
        // year or range, unlike the library, whose wheels shrink to the month's days and to the
        // range bounds as the user scrolls.
        NumberPicker day = addColumn(row, 1, 31, selected[2], labels[2]);
        NumberPicker hour = addColumn(row, 0, 23, selected[3], labels[3]);
        NumberPicker minute = addColumn(row, 0, 59, selected[4], labels[4]);
        showDialog(row, new NumberPicker[]{year, month, day, hour, minute}, () -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, 1);
            c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            Calendar min = Calendar.getInstance();
            min.clear();
            min.set(rangeStart[0], rangeStart[1] - 1, rangeStart[2]);
            Calendar max = Calendar.getInstance();
            max.clear();
            max.set(rangeEnd[0], rangeEnd[1] - 1, rangeEnd[2]);
            if (c.before(min)) {
                c = min;
            } else if (c.after(max)) {
                c = max;
            }
            if (onDateTimePickListener != null) {
                onDateTimePickListener.onDateTimePicked(String.valueOf(c.get(Calendar.YEAR)), two(c.get(Calendar.MONTH) + 1),
                        two(c.get(Calendar.DAY_OF_MONTH)), two(hour.getValue()), two(minute.getValue()));
            }
        });
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
