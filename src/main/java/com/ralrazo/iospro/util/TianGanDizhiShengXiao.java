package com.ralrazo.iospro.util;

/**
 * 生肖 and 干支 of a Gregorian year, counted on the year number alone (no lunar new year turn).
 */
public class TianGanDizhiShengXiao {

    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /** 2020 gives 鼠. */
    public static String getAnimalYearName(int year) {
        return ANIMALS[Math.floorMod(year - 4, 12)];
    }

    /** 2024 gives 甲辰. */
    public static String getTGDZName(int year) {
        return LunarCalendar.ganZhi(year - 4);
    }
}
