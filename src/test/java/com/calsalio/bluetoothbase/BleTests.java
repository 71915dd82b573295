package com.calsalio.bluetoothbase;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the Bluetooth stack: a phone with BLE, switched on.
 */
public final class BleTests {
    private BleTests() {
    }

    /**
     * Sets the BLE system feature and switches the default adapter on. Returns the application so
     * callers can use it as a Context.
     */
    public static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }
}
