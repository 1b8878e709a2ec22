package com.haibin.calendarview;

/**
 * Stand-in for the com.haibin.calendarview library, which the registry does not serve:
 * one day of the month view, with an optional scheme mark (a short text such as 休 or 班 and
 * the colour it is drawn in). Written from the app's callers.
 */
public class Calendar {

    private int year;
    /** 1 to 12. */
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Day of the week, 0 for Sunday to 6 for Saturday. */
    public int getWeek() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** Key of the day, yyyyMMdd as a number. */
    int key() {
        return year * 10000 + month * 100 + day;
    }
}
