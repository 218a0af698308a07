package com.telsaria.idiomccsec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 两个日期相差的整天数（绝对值）。Both dates are read in UTC, so a daylight-saving change
     * cannot shorten a day.
     */
    public static long dateDiffDayAbs(String startDate, String endDate, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long diff = format.parse(endDate).getTime() - format.parse(startDate).getTime();
            return Math.abs(diff) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
