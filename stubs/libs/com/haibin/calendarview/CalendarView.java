/*
 * A month calendar built from a fixed 1901 to 2100 page list, a map of scheme marks keyed by
 * yyyyMMdd, and one selected day that the page views read when they draw. In this stub, XML
 * attributes beyond the standard view ones, style settings and custom month or week views are
 * ignored, and there is no week view, year view, lunar text or range selection, unlike the
 * library, which offers all of these.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the com.haibin.calendarview library, which the registry does not serve: the month
 * calendar. A row of week-day names over a ViewPager with one page per month, 1901-01 to
 * 2100-12 (the app's date range, shared with LunarCalendar and saa.db). Each page is a six-week
 * grid, Sunday first: today ringed, the selected day filled, days of the months around it
 * greyed, and each day set through setSchemeDate carrying its scheme text as a badge in its
 * scheme colour. Paging reports
 * onMonthChange; a tap, or scrollToCalendar, selects a day and reports onDateSelected.
 * Written from the app's callers.
 */
public class CalendarView extends LinearLayout {

    /**
     * The range is fixed in this stub, unlike the library, where setRange sets the bounds; 1901-01
     * is page 0 and 2100-12 is page 2399.
     */
    static final int MIN_YEAR = 1901;
    static final int MAX_YEAR = 2100;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = 0xFFF57C00;

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    /**
     * This stub declares the listener but has no setter and never reports a year change, unlike
     * the library, which has setOnYearChangeListener.
     */
    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final ViewPager pager;
    private final Map<Integer, Calendar> schemes = new HashMap<>();
    private final int weekBarHeight;
    private final int rowHeight;
    private Calendar selected;
    private OnMonthChangeListener monthListener;
    private OnDateSelectedListener dateListener;

    /**
     * The attrs only reach the LinearLayout; the library reads its own styleable attributes here
     * for colours, sizes and view classes.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekBarHeight = dp(32);
        rowHeight = dp(48);
        LinearLayout bar = new LinearLayout(context);
        for (String w : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            tv.setTextColor(0xFF666666);
            bar.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, weekBarHeight));
        pager = new ViewPager(context);
        pager.setAdapter(new MonthAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        selected = today();
        // This stub selects today at startup without calling any listener, since none can be set
        // yet.
        pager.setCurrentItem(position(selected.getYear(), selected.getMonth()), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthListener != null) {
                    monthListener.onMonthChange(MIN_YEAR + position / 12, position % 12 + 1);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Six week rows under the week-day bar unless the layout fixes the height.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int h = weekBarHeight + 6 * rowHeight;
            if (mode == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Today's year. */
    public int getCurYear() {
        return today().getYear();
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return today().getMonth();
    }

    /** Today's day of the month. */
    public int getCurDay() {
        return today().getDay();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /** Replaces every scheme mark with the given days' marks. */
    public void setSchemeDate(List<Calendar> list) {
        schemes.clear();
        if (list != null) {
            for (Calendar c : list) {
                schemes.put(c.key(), c);
            }
        }
        redraw();
    }

    /**
     * Pages to the month of the given day (month 1 to 12) and selects it. A day that does not
     * exist or lies outside the calendar's range is ignored.
     */
    public void scrollToCalendar(int year, int month, int day) {
        if (year < MIN_YEAR || year > MAX_YEAR || month < 1 || month > 12
                || day < 1 || day > daysInMonth(year, month)) {
            return;
        }
        select(day(year, month, day), false);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        // Fires onMonthChange through the page listener when the month changes.
        pager.setCurrentItem(position(day.getYear(), day.getMonth()), isClick);
        redraw();
        if (dateListener != null) {
            Calendar out = day(day.getYear(), day.getMonth(), day.getDay());
            Calendar mark = schemes.get(day.key());
            if (mark != null) {
                out.setScheme(mark.getScheme());
                out.setSchemeColor(mark.getSchemeColor());
            }
            dateListener.onDateSelected(out, isClick);
        }
    }

    private void redraw() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).invalidate();
        }
    }

    private static int position(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    private static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView v = new MonthView(container.getContext(), MIN_YEAR + position / 12, position % 12 + 1);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** One month: 6 rows of 7 days, starting on the Sunday on or before the 1st. */
    private class MonthView extends View {
        private final int year;
        private final int month;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;

        MonthView(Context context, int year, int month) {
            super(context);
            this.year = year;
            this.month = month;
            paint.setTextAlign(Paint.Align.CENTER);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** The day shown in cell 0 to 41. */
        private java.util.Calendar cell(int index) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            c.add(java.util.Calendar.DATE, index - (c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
            return c;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cw = getWidth() / 7f;
            float ch = getHeight() / 6f;
            float r = Math.min(cw, ch) * 0.42f;
            int todayKey = today().key();
            java.util.Calendar c = cell(0);
            for (int i = 0; i < 42; i++, c.add(java.util.Calendar.DATE, 1)) {
                int m = c.get(java.util.Calendar.MONTH) + 1;
                int d = c.get(java.util.Calendar.DAY_OF_MONTH);
                int key = c.get(java.util.Calendar.YEAR) * 10000 + m * 100 + d;
                boolean inMonth = m == month;
                float cx = (i % 7 + 0.5f) * cw;
                float cy = (i / 7 + 0.5f) * ch;
                int textColor = inMonth ? 0xFF333333 : 0xFFBBBBBB;
                if (inMonth && key == selected.key()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(ACCENT);
                    canvas.drawCircle(cx, cy, r, paint);
                    textColor = 0xFFFFFFFF;
                } else if (inMonth && key == todayKey) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(1.5f));
                    paint.setColor(ACCENT);
                    canvas.drawCircle(cx, cy, r, paint);
                    textColor = ACCENT;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                paint.setFakeBoldText(key == todayKey);
                paint.setTextSize(sp(16));
                canvas.drawText(String.valueOf(d), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
                paint.setFakeBoldText(false);
                Calendar mark = schemes.get(key);
                if (mark != null && mark.getScheme() != null && mark.getScheme().length() > 0) {
                    float bx = cx + r * 0.75f;
                    float by = cy - r * 0.75f;
                    paint.setColor(mark.getSchemeColor());
                    if (!inMonth) {
                        paint.setAlpha(0x66);
                    }
                    canvas.drawCircle(bx, by, dp(8), paint);
                    paint.setColor(0xFFFFFFFF);
                    paint.setTextSize(sp(10));
                    canvas.drawText(mark.getScheme(), bx, by - (paint.ascent() + paint.descent()) / 2, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(e.getX() - downX) < touchSlop && Math.abs(e.getY() - downY) < touchSlop) {
                        int col = Math.min(6, (int) (e.getX() * 7 / getWidth()));
                        int row = Math.min(5, (int) (e.getY() * 6 / getHeight()));
                        java.util.Calendar c = cell(row * 7 + col);
                        int y = c.get(java.util.Calendar.YEAR);
                        if (y >= MIN_YEAR && y <= MAX_YEAR) {
                            performClick();
                            select(day(y, c.get(java.util.Calendar.MONTH) + 1,
                                    c.get(java.util.Calendar.DAY_OF_MONTH)), true);
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
