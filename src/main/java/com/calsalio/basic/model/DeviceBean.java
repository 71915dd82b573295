/*
 * Holds one bound device's identity, product, module, room, sharing and status fields as plain
 * properties. Every field is a String or an int, so Java serialization covers the whole object,
 * for example when it travels in an Intent extra. Only some fields have setters; the others keep
 * whatever the object was built or read with.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * A device bound to the user, as the cloud lists it.
 */
public class DeviceBean implements Serializable {
    private String deviceId;
    private String macAddress;
    /**
     * The ids are split by type: deviceId is text, while productId, the type ids, the module
     * fields and roomId are ints. An int missing from the source stays 0, and a missing String
     * stays null.
     */
    private int productId;
    private String productName;
    private String productCode;
    private String productIcon;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int moduleType;
    private int moduleId;
    private String deviceName;
    private String deviceCode;
    /**
     * roomId and roomName are separate fields, and setRoomId does not touch roomName. Code that
     * moves a device to another room must set both.
     */
    private int roomId;
    private String roomName;
    private int share;
    private String userKey;
    private int onlineStatus;
    private String qrCodeStr;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getShare() {
        return share;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }
}
