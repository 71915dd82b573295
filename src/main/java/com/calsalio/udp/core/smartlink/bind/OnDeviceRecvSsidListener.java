package com.calsalio.udp.core.smartlink.bind;

/**
 * Told when a device in AP mode has taken the router's SSID and password (0x8200).
 */
public interface OnDeviceRecvSsidListener<T> {

    /**
     * Called on the main thread. The device carries the sender's IP and port.
     */
    void onResult(T device);
}
