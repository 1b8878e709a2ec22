package com.ralrazo.iospro.util;

/**
 * 干支 of a date for the rows of the 宜忌 day list: Apiutils.Yuetgs, Ritgs and the whole line
 * Apiutils.Alls ("甲辰年 丙寅月 甲子日 ").
 */
public class MyDates {

    public static void initGanZhi(int year, int month, int day) {
        Apiutils.Yuetgs = LunarCalendar.monthGanZhi(year, month, day);
        Apiutils.Ritgs = LunarCalendar.dayGanZhi(year, month, day);
        Apiutils.Alls = LunarCalendar.cyclical(year, month, day) + "年 " + Apiutils.Yuetgs + "月 "
                + Apiutils.Ritgs + "日 ";
    }
}
