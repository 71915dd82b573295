/*
 * Helpers for LAN frames: hex text of bytes, a timestamp string and the shared counter of frame
 * numbers.
 */
package com.calsalio.udp.wifi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ByteUtils {

    private static final AtomicInteger frameNumber = new AtomicInteger();

    public static String toHexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                ret.append(String.format("%02X", b & 0xFF));
            }
        }
        return ret.toString();
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * @return the next frame number of the app's packets, never 0 (the number of a device's own reports)
     */
    public static int calcFrameNumber() {
        int ret;
        do {
            // Masking clears the sign bit; after 2147483647 the counter wraps to a value that
            // masks to 0, which the loop skips, so numbering restarts at 1.
            ret = frameNumber.incrementAndGet() & 0x7FFFFFFF;
        } while (ret == 0);
        return ret;
    }
}
