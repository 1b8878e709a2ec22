/*
 * Checks the lunar-calendar helpers against known dates: Gregorian to lunar strings with festival
 * and solar-term suffixes, leap months in both directions, the year, month and day stem-branch
 * pillars, and the almanac lookups. Several helpers are called for their effect on static Apiutils
 * fields (Niantg, Yuetg, Ritg, Yuetg1, Alls, Pengzutwo, XingXiu), so each such field is read right
 * after the call that sets it.
 */
package com.ralrazo.iospro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LunarCalendarTest {

    @Test
    public void gregorianToLunarWithNewYearAndLeapMonths() {
        assertEquals("腊月三十 除夕", LunarCalendar.getLunarString(2020, 1, 24));
        assertEquals("正月初一 春节", LunarCalendar.getLunarString(2020, 1, 25));
        // The lunar date is packed as yyyymmdd, so 正月初一 of 2020 gives 20200101.
        assertEquals(20200101, LunarCalendar.getLunarDateINT(2020, 1, 25));
        // An ordinary day keeps a trailing space where a term or festival name would otherwise
        // follow.
        assertEquals("四月廿九 ", LunarCalendar.getLunarString(2020, 5, 21));
        // 四月廿九 falls on 21 May and 闰四月初一 on 23 May, so 22 May is 四月三十 and that 四月 has 30 days.
        assertEquals("闰四月初一", LunarCalendar.getLunarString(2020, 5, 23));
        assertEquals("闰二月初一", LunarCalendar.getLunarString(2023, 3, 22));
        assertEquals(4, LunarCalendar.leapMonth(2020));
        assertEquals(2, LunarCalendar.leapMonth(2023));
        assertEquals(0, LunarCalendar.leapMonth(2024));
    }

    @Test
    public void lunarToGregorian() {
        // The last argument selects the leap month: lunar 4/1 of 2020 is 23 May as the leap month
        // and 23 April as the ordinary one.
        assertArrayEquals(new int[]{2020, 5, 23}, LunarCalendar.lunarToSolar(2020, 4, 1, true));
        assertArrayEquals(new int[]{2020, 4, 23}, LunarCalendar.lunarToSolar(2020, 4, 1, false));
        assertArrayEquals(new int[]{2023, 1, 22}, LunarCalendar.lunarToSolar(2023, 1, 1, false));
    }

    @Test
    public void solarTermsAndFestivalsFollowTheMonthAndDay() {
        assertEquals("腊月廿五 立春", LunarCalendar.getLunarString(2024, 2, 4));
        assertEquals("冬月廿一 冬至", LunarCalendar.getLunarString(2024, 12, 21));
        assertEquals("八月廿九 国庆节", LunarCalendar.getLunarString(2024, 10, 1));
    }

    @Test
    public void yearPillarTurnsAtLiChun() {
        // The year and month pillars change at 立春 (4 Feb 2024), not at the lunar new year, so 3
        // Feb is still in the 癸卯 year and 乙丑 month.
        MyDate.initGanZhi(2024, 2, 3);
        assertEquals("癸卯", Apiutils.Niantg);
        assertEquals("乙丑", Apiutils.Yuetg);
        MyDate.initGanZhi(2024, 2, 4);
        assertEquals("甲辰", Apiutils.Niantg);
        assertEquals("丙寅", Apiutils.Yuetg);
        assertEquals("戊戌", Apiutils.Ritg);
    }

    @Test
    public void monthPillarTurnsAtItsSolarTerm() {
        // The four-argument form writes Yuetg1, and the month pillar moves from 丙寅 to 丁卯 between 4
        // and 5 March 2024.
        MyDate.initGanZhi(2024, 3, 4, "1");
        assertEquals("丙寅", Apiutils.Yuetg1);
        MyDate.initGanZhi(2024, 3, 5, "1");
        assertEquals("丁卯", Apiutils.Yuetg1);
        MyDates.initGanZhi(2024, 3, 5);
        // The day pillar follows the sixty-day count: 5 March is 24 days after 10 Feb (甲辰,
        // position 40), so 40 + 24 = 64, and 64 mod 60 = 4, which gives 戊辰.
        assertEquals("甲辰年 丁卯月 戊辰日 ", Apiutils.Alls);
    }

    @Test
    public void dayPillarRunsInSixties() {
        // 2024-02-10 is 8,800 days after 2000-01-07 (甲子, position 0). Since 8,800 mod 60 = 40, the
        // day pillar is 甲辰.
        MyDate.initGanZhi(2000, 1, 7);
        assertEquals("甲子", Apiutils.Ritg);
        MyDate.initGanZhi(2024, 2, 10);
        assertEquals("甲辰", Apiutils.Ritg);
    }

    @Test
    public void zhishenPengzuAndMansions() {
        assertEquals("青龙", LunarCalendar.GetZhishen(2, 0));
        assertEquals("青龙", LunarCalendar.GetZhishen(0, 8));
        assertEquals("勾陈", LunarCalendar.GetZhishen(3, 1));
        // PengZu returns both lines joined by a space and leaves the second line in
        // Apiutils.Pengzutwo.
        assertEquals("甲不开仓财物耗散 子不问卜自惹祸殃", LunarCalendar.PengZu(0, 0));
        assertEquals("子不问卜自惹祸殃", Apiutils.Pengzutwo);
        // 2024-02-10 was a Saturday: a 土 mansion; seven days on, the next 土 mansion.
        assertEquals("氐土貉", LunarCalendar.Getxingxiu("2024-02-10"));
        // Dates are accepted with or without leading zeros, and the mansion's first character is
        // left in Apiutils.XingXiu.
        assertEquals("女土蝠", LunarCalendar.Getxingxiu("2024-2-17"));
        assertEquals("女", Apiutils.XingXiu);
    }

    @Test
    public void constellationBoundaries() {
        // The sign changes on 20 Jan, 21 Mar and 22 Dec; a date string without a day, such as
        // "2024-13", gives an empty string.
        assertEquals("摩羯座", ZodiacUtil.date2Constellation("2024-1-19"));
        assertEquals("水瓶座", ZodiacUtil.date2Constellation("2024-01-20"));
        assertEquals("双鱼座", ZodiacUtil.date2Constellation("2024-03-20"));
        assertEquals("白羊座", ZodiacUtil.date2Constellation("2024-3-21"));
        assertEquals("射手座", ZodiacUtil.date2Constellation("2024-12-21"));
        assertEquals("摩羯座", ZodiacUtil.date2Constellation("2024-12-22"));
        assertEquals("", ZodiacUtil.date2Constellation("2024-13"));
    }

    @Test
    public void animalAndStemBranchOfTheYearNumber() {
        // 2020 must give 鼠 and 2024 must give 甲辰, both from the year number alone.
        assertEquals("鼠", TianGanDizhiShengXiao.getAnimalYearName(2020));
        assertEquals("甲辰", TianGanDizhiShengXiao.getTGDZName(2024));
    }
}
