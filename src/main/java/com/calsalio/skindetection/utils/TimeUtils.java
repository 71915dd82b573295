package com.calsalio.skindetection.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /** @return this device's time zone as whole hours from UTC */
    public static int getTimeZone() {
        // This is the standard offset only, without summer time, and it is cut toward zero: +5:30
        // gives 5.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    /** @return the moment of a local time written in the pattern */
    public static long parseMillis(String time, String pattern) throws ParseException {
        // The time is read in the device's zone, unlike DateUtil's UTC. It throws when the text
        // doesn't fit the pattern.
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
    }
}
