package com.calsalio.bluetoothbase.callback;

/**
 * Connection events of a device that also answers the protocol's handshake: onReady comes when the
 * device has accepted the app's auth frame and commands may be sent.
 */
public interface IDeviceConnectCallback extends IConnectCallback {
    void onReconnect(String mac);

    void onDenied(String reason);

    void onReady();
}
