/*
 * Copies the start date (or the current time) and reads its six fields, with the month made
 * 1-based and each value clamped to its wheel's range. Wheels are built only for the fields the
 * type array switches on. On 确定, the date is rebuilt from the shown wheels and from the start
 * values elsewhere, with the day cut to the month's length.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for the com.bigkoo.pickerview library, which the registry does not serve: the time
 * picker. show() opens a dialog with one platform NumberPicker for each field the type selects
 * (year, month, day, hour, minute, second), each followed by its label, starting at the given
 * date; the day wheel follows the month's length. 确定 reports the picked Date; fields not shown
 * keep the start date's values. Years run 1901 to 2100, the app's date range (month view, LunarCalendar, saa.db).
 */
public class TimePickerView {

    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {MIN_YEAR, 1, 1, 0, 0, 0};
    private static final int[] MAX = {MAX_YEAR, 12, 31, 23, 59, 59};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final boolean[] type;
    private final String[] labels;
    private final Integer submitColor;
    private final Integer cancelColor;
    private final boolean outSideCancelable;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, boolean[] type,
                          String[] labels, Integer submitColor, Integer cancelColor, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.date = date;
        this.type = type;
        this.labels = labels;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.outSideCancelable = outSideCancelable;
    }

    public void show() {
        final Calendar start = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        final int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = start.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            values[i] = Math.max(MIN[i], Math.min(MAX[i], values[i]));
        }
        final LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[6];
        for (int i = 0; i < 6; i++) {
            if (type == null || i >= type.length || !type[i]) {
                continue;
            }
            NumberPicker np = new NumberPicker(context);
            np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            np.setMinValue(MIN[i]);
            np.setMaxValue(i == 2 ? daysInMonth(values[0], values[1]) : MAX[i]);
            np.setValue(values[i]);
            pickers[i] = np;
            row.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (labels != null && labels[i] != null) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                label.setPadding(0, 0, 8, 0);
                row.addView(label);
            }
        }
        // The day wheel ends at the last day of the picked month.
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (pickers[2] != null) {
                    pickers[2].setMaxValue(daysInMonth(value(pickers, values, 0), value(pickers, values, 1)));
                }
            }
        };
        for (int i = 0; i < 2; i++) {
            if (pickers[i] != null) {
                pickers[i].setOnValueChangedListener(monthLength);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int year = value(pickers, values, 0);
                        int month = value(pickers, values, 1);
                        int day = Math.min(value(pickers, values, 2), daysInMonth(year, month));
                        start.set(year, month - 1, day, value(pickers, values, 3), value(pickers, values, 4),
                                value(pickers, values, 5));
                        if (listener != null) {
                            listener.onTimeSelect(start.getTime(), row);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
        if (submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
        if (cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
    }

    private static int value(NumberPicker[] pickers, int[] values, int i) {
        return pickers[i] != null ? pickers[i].getValue() : values[i];
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
