/*
 * Three NumberPicker wheels side by side hold year, month and day, and are always kept a valid
 * date. The constructor builds the wheels through addPicker and then calls init to move them to
 * today. A change to the year or month recomputes the day wheel's range, and every change reports
 * the whole date to one optional listener. No date is stored apart from the wheels;
 * getCalendarData builds a GregorianCalendar from their current values on each call.
 */
package com.ralrazo.iospro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期选择滚轮 (popup seleced_calendar): year, month and day wheels. The value is always a
 * Gregorian date; the popup's 公历/农历 switch only changes how its caller reads it. The day
 * wheel follows the month length and leap years.
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    // The same years as the month view, LunarCalendar and saa.db.
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    /**
     * Wheel values are the real year, the 1-based month and the day of month, not indexes; the
     * labels add the unit.
     */
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    /**
     * This is null until set, so the notification from the constructor's init call goes nowhere.
     */
    private OnDateChangedListener onDateChangedListener;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(MIN_YEAR, MAX_YEAR, "年");
        monthPicker = addPicker(1, 12, "月");
        dayPicker = addPicker(1, 31, "日");
        // init reads all three wheels, so it can only run after the last addPicker.
        init();
    }

    private NumberPicker addPicker(int min, int max, String unit) {
        // One label per value: min 1, max 12 and unit 月 give 1月 to 12月, and index i shows value
        // min + i.
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (min + i) + unit;
        }
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(values);
        // Keeps the wheel's inner text field from taking focus, so values change by scrolling and
        // not by typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        // Width 0 with weight 1 gives each wheel an equal share of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 滚轮回到今天
     */
    public void init() {
        Calendar today = Calendar.getInstance();
        // The year is clamped into MIN_YEAR..MAX_YEAR, so a clock outside that range still lands
        // on a wheel value.
        yearPicker.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, today.get(Calendar.YEAR))));
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        // The day range has to match today's month before the day is set, or a shorter range left
        // from before could cut off a date such as the 31st.
        updateDays();
        dayPicker.setValue(today.get(Calendar.DATE));
        notifyDateChanged();
    }

    public CalendarData getCalendarData() {
        // Calendar months are 0-based and the wheel is 1-based, hence the - 1.
        return new CalendarData(new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue()));
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.onDateChangedListener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only the year and month change the month length; with February shown, moving from 2023
        // to 2024 raises the maximum from 28 to 29.
        if (picker != dayPicker) {
            updateDays();
        }
        notifyDateChanged();
    }

    /**
     * 按年月设置天数, keeping the day where the month has it.
     */
    private void updateDays() {
        int days = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, 1).getActualMaximum(Calendar.DATE);
        // The old day is read before the range shrinks, so 31 in January moved to February 2023
        // becomes min(31, 28) = 28.
        int day = Math.min(dayPicker.getValue(), days);
        dayPicker.setMaxValue(days);
        dayPicker.setValue(day);
    }

    private void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(getCalendarData());
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }

    public static class CalendarData {
        private final Calendar calendar;

        CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
