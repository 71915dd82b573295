package com.calsalio.basic.utils;

import com.calsalio.basic.constact.AppGlobalHost;

import java.net.URL;
import java.net.URLConnection;

/**
 * The cloud's time, read from the Date header of its answer; the device's own time when the
 * cloud can't be reached.
 */
public class DateTimeUtils {

    public static Long getNetTime() {
        try {
            URLConnection connection = new URL(AppGlobalHost.getHost() + "/").openConnection();
            // Together the two timeouts can block for about ten seconds, so this must not run on
            // the main thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // 0 when the answer has no Date header; that case falls back to the device's time.
            long date = connection.getDate();
            if (date > 0) {
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }
}
