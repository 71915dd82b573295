package com.calsalio.bluetoothbase;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.stubs.devices.BleDeviceStandIn;

import org.robolectric.RuntimeEnvironment;

import static com.calsalio.test.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the Bluetooth stack: a phone with BLE, switched on.
 */
public final class BleTests {
    private BleTests() {
    }

    public static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    /** Connects to the device through ViseBluetooth, as the pipes expect, and waits until it is connected. */
    public static BluetoothGatt connect(BleDeviceStandIn device) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; only onConnectSuccess sets it, and the failure and disconnect callbacks do
        // nothing.
        final boolean[] connected = {false};
        // connect hands back the gatt before the link is up; it is returned to the caller only
        // after the wait below.
        BluetoothGatt gatt = ViseBluetooth.getInstance().connect(device.device(), new IConnectCallback() {
            public void onConnectSuccess(BluetoothGatt gatt, int status) { connected[0] = true; }
            public void onConnectFailure(BleException exception) { }
            public void onDisconnect(String mac) { }
        });
        await(() -> connected[0]);
        return gatt;
    }
}
