package com.calsalio.device.logic.control.manager.ob;

/**
 * A Wi-Fi device's LAN presence and data, for the observer whose MAC it is.
 */
public interface IDeviceObserver {

    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean online, String mac);

    /**
     * Each packet kind has its own method, with both the raw bytes and the JSON.
     */
    void onConfigReceive(byte[] data, String json);

    void onRunReceive(byte[] data, String json);

    void onErrorReceive(byte[] data, String json);
}
