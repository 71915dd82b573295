package com.calsalio.skindetection.model;

/**
 * The state a device page is told of: whether the device is online and the phone on a network
 * (1 yes, 2 no), and which device it is.
 */
public class PushToH5Model {
    /**
     * 1 online and 2 offline, the same values OnUpdateInViewImpl posts as "online_status".
     */
    private int online;
    /**
     * 1 when the phone has a network, 2 when not.
     */
    private int networkavailable;
    private String deviceName;
    private String deviceId;
    private int productId;

    public void setOnline(int online) {
        this.online = online;
    }

    public void setNetworkavailable(int networkavailable) {
        this.networkavailable = networkavailable;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
