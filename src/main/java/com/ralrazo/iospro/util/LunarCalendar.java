package com.ralrazo.iospro.util;

/**
 * 农历、干支、节气、彭祖百忌、值神和二十八宿。
 * <p>
 * Covers the lunar years 1900 to 2100, that is the Gregorian dates 1900-01-31 to 2101-01-28; the
 * app's date range (month view, pickers, saa.db IndexTable) is 1901-01-01 to 2100-12-31. Months
 * are 1 to 12 in both calendars. Times are Beijing time, days start at midnight.
 */
public class LunarCalendar {

    public static String[] Gan = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static String[] Zhi = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /** The 24 solar terms in calendar order; term 2n falls in month n+1 (3rd to 9th), 2n+1 on the 18th to 24th. */
    public static final String[] SolarTerms = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};

    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static final String[] ZHISHEN = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂",
            "天牢", "玄武", "司命", "勾陈"};

    private static final String[] PENGZU_GAN = {"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃",
            "丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝",
            "壬不泱水更难提防", "癸不词讼理弱敌强"};
    private static final String[] PENGZU_ZHI = {"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝",
            "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠",
            "申不安床鬼祟入房", "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};

    /** 二十八宿, 角 first; the cycle keeps step with the week (角 on Thursday). */
    private static final String[] XINGXIU = {"角木蛟", "亢金龙", "氐土貉", "房日兔", "心月狐", "尾火虎", "箕水豹",
            "斗木獬", "牛金牛", "女土蝠", "虚日鼠", "危月燕", "室火猪", "壁水貐", "奎木狼", "娄金狗", "胃土雉",
            "昴日鸡", "毕月乌", "觜火猴", "参水猿", "井木犴", "鬼金羊", "柳土獐", "星日马", "张月鹿", "翼火蛇",
            "轸水蚓"};

    private static final String[] LUNAR_FESTIVALS = {"0101春节", "0115元宵节", "0202龙抬头", "0505端午节",
            "0707七夕节", "0715中元节", "0815中秋节", "0909重阳节", "1208腊八节", "1223小年"};
    private static final String[] SOLAR_FESTIVALS = {"0101元旦", "0214情人节", "0308妇女节", "0312植树节",
            "0401愚人节", "0501劳动节", "0504青年节", "0601儿童节", "0701建党节", "0801建军节", "0910教师节",
            "1001国庆节", "1224平安夜", "1225圣诞节"};

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    /**
     * One entry per lunar year from 1900: bit (16 - m) set when month m has 30 days, the low four
     * bits the leap month (0 for none), bit 16 set when the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,  // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,  // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,  // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,  // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,  // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,  // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,  // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,  // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,  // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,  // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,  // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,  // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,  // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,  // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,  // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,  // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,  // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,  // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,  // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,  // 2090
            0x0d520,  // 2100
    };

    /**
     * The days of the 24 solar terms (Beijing time), 24 digits per Gregorian year from 1900: term n
     * falls on digit + 3 (even n) or digit + 18 (odd n) of month n / 2 + 1. build/make-saa-db.py
     * reads this constant too.
     */
    private static final String TERM_DAYS = ""
            + "321133223334455555665544331133233434555656665554332133333444565656665555332244334444566666665555"  // 1900
            + "432233223334455555665544331133233434555656665554332133333434565656665555332244334444566666665555"  // 1904
            + "432233223334455555665544331133233434555656665554332133333434565656665555332244334444566666665555"  // 1908
            + "432233223334455555665444321133233434555655665554331133233434565656665555332234333444565666665555"  // 1912
            + "332233223334455555565444321133233334555655665554331133233434565656665554332234333444565666665555"  // 1916
            + "332233223334455555565444321133223334555655665544331133233434565656665554332133333444565666665555"  // 1920
            + "332233223334455555565444321133223334555655665544331133233434555656665554332133333444565666665555"  // 1924
            + "332233223334455555554444321133223334455555665544331133233434555656665554332133333444565656665555"  // 1928
            + "332233223333455555554444321133223334455555665544331133233434555656665554332133333434565656665555"  // 1932
            + "332233223333455555554444321133223334455555665544331133233434555656665554332133333434565656665555"  // 1936
            + "332233223333455555554444321133223334455555665544331133233434555656665554332133333434565656665555"  // 1940
            + "332233222333455555554444321133223334455555565444321133233434555655665554331133233434565656665555"  // 1944
            + "332223222333454555554444221133223334455555565444321133223334555655665554331133233434565656665555"  // 1948
            + "332223222333454555554444221133223334455555565444321133223334555655665544331133233434555656665554"  // 1952
            + "332222222333454555554444221133223334455555565444321133223334455555665544331133233434555656665554"  // 1956
            + "332122222333454545554444221133223333455555554444321133223334455555665544331133233434555656665554"  // 1960
            + "332122222333454545554444221133223333455555554444321133223334455555665544331133233434555656665554"  // 1964
            + "332122222323454545554444221133223333455555554444321133223334455555665544331133233434555656665554"  // 1968
            + "332122222323454545554444221133222333455555554444321133223334455555665544331133233434555655665554"  // 1972
            + "332122122323454545554444221133222333454555554444321133223334455555565544321133233334555655665554"  // 1976
            + "332122122323454545554444221133222333454555554444321133223334455555565444321133223334555655665554"  // 1980
            + "331122122323444545554444221123222333454555554444221133223334455555565444321133223334455655665544"  // 1984
            + "331122122323444545554443221122222333454545554444221133223333455555565444321133223334455555665544"  // 1988
            + "331122122323444545554443221022222333454545554444221133223333455555554444321133223334455555665544"  // 1992
            + "331122122323444545554443221022222323454545554444221133223333455555554444321133223334455555665544"  // 1996
            + "331122122323444545554443221022222323454545554444221133223333455555554444321133223334455555665544"  // 2000
            + "331122122323444545554443221022222323454545554444221133222333454555554444321133223334455555665544"  // 2004
            + "331122122323444544554443221022122323454545554444221133222333454555554444321133223334455555565544"  // 2008
            + "331122122223444544554443221022122323444545554444221133222333454555554444321133223334455555565444"  // 2012
            + "321122112223444544554443220022122323444545554444221123222333454555554444221133223333455555565444"  // 2016
            + "321122112223344444554443220022122323444545554443221122222333454545554444221133223333455555565444"  // 2020
            + "321122112223344444554433220022122323444545554443221022222323454545554444221133223333455555554444"  // 2024
            + "321122112223344444554433220022122323444545554443221022222323454545554444221133223333455555554444"  // 2028
            + "321122112223344444554433220022122323444545554443221022222323454545554444221133222333454555554444"  // 2032
            + "321122112223344444554433220022122323444545554443221022222323454545554444221133222333454555554444"  // 2036
            + "321122112223344444554433220022122223444544554443221022122323454545554444221133222333454555554444"  // 2040
            + "321122112223344444454433220022112223444544554443221022122323444545554444221133222333454555554444"  // 2044
            + "321122112222344444454333210022112223344444554443220022122323444545554444221122222333454545554444"  // 2048
            + "221122112222344444454333210022112223344444554443220022122323444545554444221122222323454545554444"  // 2052
            + "221122112222344444454333210022112223344444554433220022122323444545554443221122222323454545554444"  // 2056
            + "221122112222344444443333210022112223344444554433220022122323444545554443221022222323454545554444"  // 2060
            + "221122112222344444443333210022112223344444554433220022122323444545554443221022222323454545554444"  // 2064
            + "221122111222343444443333210022112223344444554433220022122223444544554443221022222323454545554444"  // 2068
            + "221122111222343444443333210022112223344444454433220022122223444544554443221022122323444545554444"  // 2072
            + "221122111222343444443333210022112223344444454433220022112223344544554443221022122323444545554444"  // 2076
            + "221122111222343444443333210022112222344444454333220022112223344444554443220022122323444545554444"  // 2080
            + "221111111222343434443333110022112222344444454333210022112223344444554443220022122323444545554444"  // 2084
            + "221111111212343434443333110022112222344444454333210022112223344444554433220022122323444545554443"  // 2088
            + "221111111212343434443333110022112222344444443333210022112223344444554433220022122323444545554443"  // 2092
            + "221011111212343434443333110022112222343444443333210022112223344444554433220022122323444545554443"  // 2096
            + "221022222323454545554444"  // 2100
            ;

    /** 农历1900年正月初一 = 1900-01-31, as a day number (see {@link #dayNumber}). */
    private static final int LUNAR_BASE = dayNumber(1900, 1, 31);
    /** 2000-01-07 was a 甲子 day. */
    private static final int JIAZI_DAY = dayNumber(2000, 1, 7);
    /** 2020-01-16 (a Thursday) was a 角 day. */
    private static final int JIAO_DAY = dayNumber(2020, 1, 16);

    /** Days since 1970-01-01 of a proleptic Gregorian date. */
    static int dayNumber(int y, int m, int d) {
        y -= m <= 2 ? 1 : 0;
        int era = (y >= 0 ? y : y - 399) / 400;
        int yoe = y - era * 400;
        int doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** Day of month of solar term n (0 = 小寒 … 23 = 冬至) in the Gregorian year. */
    public static int solarTermDay(int year, int n) {
        return TERM_DAYS.charAt((year - MIN_YEAR) * 24 + n) - '0' + (n % 2 == 0 ? 3 : 18);
    }

    /** 闰月 of the lunar year, 1 to 12, or 0 when it has none. */
    public static int leapMonth(int lunarYear) {
        return LUNAR_INFO[lunarYear - MIN_YEAR] & 0xf;
    }

    private static int leapDays(int lunarYear) {
        if (leapMonth(lunarYear) == 0) {
            return 0;
        }
        return (LUNAR_INFO[lunarYear - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int lunarYear, int month) {
        return (LUNAR_INFO[lunarYear - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int lunarYear) {
        int sum = leapDays(lunarYear);
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(lunarYear, m);
        }
        return sum;
    }

    /**
     * The lunar date of a Gregorian date as {year, month, day, 1 if in the leap month else 0}, or
     * null outside the covered years.
     */
    private static int[] solarToLunar(int y, int m, int d) {
        int offset = dayNumber(y, m, d) - LUNAR_BASE;
        if (offset < 0) {
            return null;
        }
        int year = MIN_YEAR;
        while (offset >= yearDays(year)) {
            offset -= yearDays(year);
            if (++year > MAX_YEAR) {
                return null;
            }
        }
        int leap = leapMonth(year);
        for (int month = 1; month <= 12; month++) {
            if (offset < monthDays(year, month)) {
                return new int[]{year, month, offset + 1, 0};
            }
            offset -= monthDays(year, month);
            if (month == leap) {
                if (offset < leapDays(year)) {
                    return new int[]{year, month, offset + 1, 1};
                }
                offset -= leapDays(year);
            }
        }
        return null;
    }

    /**
     * The Gregorian date {year, month, day} of a lunar date; isLeap picks the leap month when the
     * year has one with that number. Null outside the covered years.
     */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
        if (lunarYear < MIN_YEAR || lunarYear > MAX_YEAR) {
            return null;
        }
        int offset = 0;
        for (int year = MIN_YEAR; year < lunarYear; year++) {
            offset += yearDays(year);
        }
        int leap = leapMonth(lunarYear);
        for (int month = 1; month < lunarMonth; month++) {
            offset += monthDays(lunarYear, month);
            if (month == leap) {
                offset += leapDays(lunarYear);
            }
        }
        if (isLeap && leap == lunarMonth) {
            offset += monthDays(lunarYear, lunarMonth);
        }
        return fromDayNumber(LUNAR_BASE + offset + lunarDay - 1);
    }

    private static int[] fromDayNumber(int z) {
        z += 719468;
        int era = (z >= 0 ? z : z - 146096) / 146097;
        int doe = z - era * 146097;
        int yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        int doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        int mp = (5 * doy + 2) / 153;
        int d = doy - (153 * mp + 2) / 5 + 1;
        int m = mp < 10 ? mp + 3 : mp - 9;
        return new int[]{yoe + era * 400 + (m <= 2 ? 1 : 0), m, d};
    }

    /**
     * Lunar month and day padded to five characters ("正月初一 ", "闰四月初一"), followed by the
     * day's festivals and solar term separated by spaces, e.g. "正月初一 春节", "二月十七 春分".
     */
    public static String getLunarString(int y, int m, int d) {
        int[] lunar = solarToLunar(y, m, d);
        if (lunar == null) {
            return "     ";
        }
        String text = (lunar[3] == 1 ? "闰" : "") + MONTH_NAMES[lunar[1] - 1] + dayName(lunar[2]);
        while (text.length() < 5) {
            text += " ";
        }
        StringBuilder names = new StringBuilder();
        if (lunar[3] == 0) {
            String md = String.format("%02d%02d", lunar[1], lunar[2]);
            for (String festival : LUNAR_FESTIVALS) {
                if (festival.startsWith(md)) {
                    names.append(' ').append(festival.substring(4));
                }
            }
        }
        int[] next = fromDayNumber(dayNumber(y, m, d) + 1);
        if (getLunarDateINT(next[0], next[1], next[2]) % 10000 == 101) {
            names.append(" 除夕");
        }
        int n = 2 * (m - 1) + (d > 15 ? 1 : 0);
        if (y >= MIN_YEAR && y <= MAX_YEAR && solarTermDay(y, n) == d) {
            names.append(' ').append(SolarTerms[n]);
        }
        String md = String.format("%02d%02d", m, d);
        for (String festival : SOLAR_FESTIVALS) {
            if (festival.startsWith(md)) {
                names.append(' ').append(festival.substring(4));
            }
        }
        return text + (names.length() > 0 ? names.substring(1) : "");
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[day % 10];
    }

    /** The lunar date as yyyyMMdd digits (leap months carry their plain number), 0 outside the range. */
    public static int getLunarDateINT(int y, int m, int d) {
        int[] lunar = solarToLunar(y, m, d);
        return lunar == null ? 0 : lunar[0] * 10000 + lunar[1] * 100 + lunar[2];
    }

    /** The Gregorian year whose 立春 the date has reached (the 干支 year). */
    private static int ganZhiYear(int y, int m, int d) {
        return m < 2 || (m == 2 && d < solarTermDay(y, 2)) ? y - 1 : y;
    }

    /** 年柱: the stem-branch year, turning at 立春. */
    public static String cyclical(int y, int m, int d) {
        return ganZhi(ganZhiYear(y, m, d) - 4);
    }

    /** 月柱: the stem-branch month, turning at each month's 节 (立春 starts the 寅 month). */
    static String monthGanZhi(int y, int m, int d) {
        // Months since the 寅 month of the 甲子 year 1984; counting from 丙寅 (index 2).
        int branch = (d >= solarTermDay(y, 2 * (m - 1)) ? m : m + 11) % 12;
        int months = (ganZhiYear(y, m, d) - 1984) * 12 + (branch + 10) % 12;
        return ganZhi(months + 2);
    }

    /** 日柱: the stem-branch day. */
    static String dayGanZhi(int y, int m, int d) {
        return ganZhi(dayNumber(y, m, d) - JIAZI_DAY);
    }

    /** The pair at position n (0 = 甲子) of the sixty cycle. */
    static String ganZhi(int n) {
        return Gan[Math.floorMod(n, 10)] + Zhi[Math.floorMod(n, 12)];
    }

    /** 建除十二值 of the day (建, 除, 满 …), the officer that rules its 宜忌. */
    public static String getyiji(int y, int m, int d) {
        String month = monthGanZhi(y, m, d).substring(1);
        String day = dayGanZhi(y, m, d).substring(1);
        int officer = Math.floorMod(indexOf(Zhi, day) - indexOf(Zhi, month), 12);
        return "建除满平定执破危成收开闭".substring(officer, officer + 1);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 值神 of a day from the Zhi indexes of its month and day branches: 青龙 falls on 子 in the 寅
     * and 申 months and moves two branches on with each month.
     */
    public static String GetZhishen(int monthIdx, int dayIdx) {
        int start = (2 * monthIdx + 8) % 12;
        return ZHISHEN[(dayIdx - start + 12) % 12];
    }

    /** 彭祖百忌 of the day stem and branch; also kept in Apiutils.Pengzuone and Pengzutwo. */
    public static String PengZu(int stemIdx, int branchIdx) {
        Apiutils.Pengzuone = PENGZU_GAN[stemIdx];
        Apiutils.Pengzutwo = PENGZU_ZHI[branchIdx];
        return Apiutils.Pengzuone + " " + Apiutils.Pengzutwo;
    }

    /**
     * 二十八宿 of a "yyyy-MM-dd" date (e.g. "角木蛟"); its first character is kept in
     * Apiutils.XingXiu.
     */
    public static String Getxingxiu(String date) {
        String[] parts = date.split("-");
        int n = dayNumber(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));
        String xiu = XINGXIU[Math.floorMod(n - JIAO_DAY, 28)];
        Apiutils.XingXiu = xiu.substring(0, 1);
        return xiu;
    }
}
