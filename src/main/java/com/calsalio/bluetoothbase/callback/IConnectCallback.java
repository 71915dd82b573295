package com.calsalio.bluetoothbase.callback;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Connection events of one device. onConnectSuccess comes once the services are known (and, for a
 * BaseBluetoothDevice, once all its pipes are set up).
 */
public interface IConnectCallback {
    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFailure(BleException exception);

    void onDisconnect(String mac);
}
