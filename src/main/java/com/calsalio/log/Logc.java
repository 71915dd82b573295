package com.calsalio.log;

import android.util.Log;

/**
 * The SDK's logger: plain messages go to logcat, messages with a {@link HetLogRecordTag} are also
 * kept in the log files of {@link HetLogRecord}.
 */
public class Logc {
    /** Debug and info output; errors are always written. Turned on on test devices (HetLogRecord). */
    public static boolean DEBUG = false;
    private static final String TAG = "Logc";

    public enum HetLogRecordTag {
        DEVICE_BIND_ERROR, WIFI_EX_LOG, INFO_WIFI, INFO_BLUETOOTH
    }

    public static void v(String msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        if (DEBUG) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** @param save false keeps the message out of the debug log file (the log SDK's own messages) */
    public static void e(String msg, boolean save) {
        e(TAG, msg, save);
    }

    public static void e(String tag, String msg, boolean save) {
        e(tag, msg);
        if (save) {
            HetLogRecord.getInstance().saveDebugLog(msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        // Unlike the save variants, this never writes to the log files.
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void d(HetLogRecordTag tag, String msg) {
        // Logcat output follows DEBUG, but the message is recorded to file either way.
        d(tag.name(), msg);
        record(tag, msg);
    }

    public static void i(HetLogRecordTag tag, String msg) {
        i(tag.name(), msg);
        record(tag, msg);
    }

    public static void e(HetLogRecordTag tag, String msg) {
        e(tag.name(), msg);
        record(tag, msg);
    }

    /** Called straight from d/i/e above: HetLogWriterImpl reads the caller of those at a fixed stack depth. */
    private static void record(HetLogRecordTag tag, String msg) {
        HetLogRecord record = HetLogRecord.getInstance();
        switch (tag) {
            case DEVICE_BIND_ERROR:
                record.saveDeviceBindError(msg);
                break;
            case WIFI_EX_LOG:
                record.saveWifiExceptionLog(msg);
                break;
            case INFO_WIFI:
                record.saveWifiInfoLog(msg);
                break;
            // INFO_BLUETOOTH, and any tag later added without its own case, goes to the Bluetooth
            // log.
            default:
                record.saveBlueToothInfoLog(msg);
                break;
        }
    }
}
