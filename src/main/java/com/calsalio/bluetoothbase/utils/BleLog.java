package com.calsalio.bluetoothbase.utils;

import com.calsalio.log.Logc;

/**
 * Log of the Bluetooth SDK; it writes through Logc, so Logc.DEBUG switches it.
 */
public class BleLog {
    public static void i(String msg) {
        Logc.i("BleLog", msg);
    }
}
