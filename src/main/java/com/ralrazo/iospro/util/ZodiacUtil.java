package com.ralrazo.iospro.util;

/**
 * 星座 of a date.
 */
public class ZodiacUtil {

    /** First day of each sign, from 水瓶座 (January 20) on. */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** "yyyy-MM-dd" or "yyyy-M-d" to the sign's name; "" when the text is no date. */
    public static String date2Constellation(String date) {
        String[] parts = date == null ? new String[0] : date.trim().split("-");
        if (parts.length != 3) {
            return "";
        }
        int month;
        int day;
        try {
            month = Integer.parseInt(parts[1].trim());
            day = Integer.parseInt(parts[2].trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return "";
        }
        // Before the start day the date still belongs to the sign that began the month before.
        int sign = day >= START_DAYS[month - 1] ? month - 1 : month + 10;
        return SIGNS[sign % 12];
    }
}
