package com.calsalio.device.logic.control.manager.ob;

/**
 * A BLE device's link, data and power, for the observer whose MAC it is.
 */
public interface IBleDeviceObserver {

    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean online, String mac);

    void onDeviceReconnect(String mac);

    void onDeviceReady(String mac);

    /**
     * Both the raw bytes and their JSON are handed over; type labels the packet.
     */
    void onReceive(int type, byte[] data, String json);

    void onDeviceError(String errorMsg);

    void onPower(int power);
}
