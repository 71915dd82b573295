package com.calsalio.bluetoothbase;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the Bluetooth stack: a phone with BLE on, the SDK set up as the application does,
 * and a loop that runs the main looper until a condition holds (the OTA tasks wait on their own thread).
 */
public final class BleTests {
    private BleTests() {
    }

    public static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDeviceManager.getInstance().init(app);
        return app;
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }
}
