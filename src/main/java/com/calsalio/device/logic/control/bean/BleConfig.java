package com.calsalio.device.logic.control.bean;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.IDataConverter;

/**
 * What BleControlDelegate needs to reach a BLE device: the device, its converter (none when the
 * product protocol is used) and what the link takes from them.
 */
public class BleConfig implements Cloneable {

    private DeviceBean deviceBean;
    private IDataConverter dataConverter;
    private String mac;
    /**
     * deviceType, deviceSubType and dataVersion stay 0 until their setters run.
     */
    private short deviceType;
    private byte deviceSubType;
    private int dataVersion;

    public BleConfig(DeviceBean deviceBean, IDataConverter dataConverter) {
        this.deviceBean = deviceBean;
        this.dataConverter = dataConverter;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public IDataConverter getDataConverter() {
        return dataConverter;
    }

    /**
     * Valid only once a device exists and setMac has given a non-empty MAC.
     */
    public boolean checkValidity() {
        return deviceBean != null && !TextUtils.isEmpty(mac);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Fixed at three tries; a subclass can override the limit.
     */
    public int getMaxReconnect() {
        return 3;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    /** The time limit of an operation in ms; 0 keeps the link's own. */
    public int getOperationTime() {
        return 0;
    }

    @Override
    public BleConfig clone() {
        try {
            // Shallow copy: the clone shares deviceBean and dataConverter with this config.
            return (BleConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, as the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
