package com.ralrazo.iospro.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers.
 */
public class DateUtil {

    /** Epoch milliseconds to local "yyyy-MM-dd". */
    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
