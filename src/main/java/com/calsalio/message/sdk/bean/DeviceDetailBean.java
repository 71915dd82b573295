package com.calsalio.message.sdk.bean;

/**
 * The device a device message is about, and its product.
 */
public class DeviceDetailBean {
    private String deviceName;
    private String productIcon;

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * The invite screen parses this with Uri.parse to show as the device image.
     */
    public String getProductIcon() {
        return productIcon;
    }
}
