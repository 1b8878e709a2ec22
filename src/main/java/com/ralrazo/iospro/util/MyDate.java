package com.ralrazo.iospro.util;

/**
 * 干支年月日 of a Gregorian date (month 1 to 12) into Apiutils: the year turns at 立春, the month at
 * its 节, the day at midnight.
 */
public class MyDate {

    /** Fills Apiutils.Niantg, Yuetg and Ritg. */
    public static void initGanZhi(int year, int month, int day) {
        Apiutils.Niantg = LunarCalendar.cyclical(year, month, day);
        Apiutils.Yuetg = LunarCalendar.monthGanZhi(year, month, day);
        Apiutils.Ritg = LunarCalendar.dayGanZhi(year, month, day);
    }

    /** Fills Apiutils.Niantg1, Yuetg1 and Ritg1 (the almanac's picked date); flag only selects this form. */
    public static void initGanZhi(int year, int month, int day, String flag) {
        Apiutils.Niantg1 = LunarCalendar.cyclical(year, month, day);
        Apiutils.Yuetg1 = LunarCalendar.monthGanZhi(year, month, day);
        Apiutils.Ritg1 = LunarCalendar.dayGanZhi(year, month, day);
    }
}
