package com.calsalio.skindetection.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as text, read and written in UTC; getLocalDate turns a UTC wall-clock time into the same
 * moment on this device's clock.
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return utc(pattern).format(date);
    }

    /** @return null when the text doesn't fit the pattern */
    public static Date parse(String text, String pattern) {
        try {
            return utc(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getLocalDate(Date utc) {
        // This adds the device's offset at that moment, summer time included. For a zone at +8,
        // 12:00 UTC gives a Date that reads 20:00 when formatted here.
        return new Date(utc.getTime() + TimeZone.getDefault().getOffset(utc.getTime()));
    }

    private static SimpleDateFormat utc(String pattern) {
        // Each call makes a new formatter, so no two threads ever share one.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
