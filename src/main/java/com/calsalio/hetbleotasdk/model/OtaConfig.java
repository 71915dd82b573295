/*
 * Collects the settings for an over-the-air update through chained setters: a target device or MAC
 * address, an update file path and a speed that defaults to NORMAL. check() reports whether enough
 * has been set to start.
 */
package com.calsalio.hetbleotasdk.model;

import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.io.File;

public class OtaConfig {

    private BluetoothDevice otaDevice;

    private String mac;

    private String filePath;

    private SpeedType speedType = SpeedType.NORMAL;

    public BluetoothDevice getOtaDevice() {
        return otaDevice;
    }

    /**
     * Rejects null and copies the device address into mac, so a later setMac call replaces that
     * address.
     */
    public OtaConfig setOtaDevice(BluetoothDevice otaDevice) {
        if (otaDevice == null) {
            throw new NullPointerException("bluetoothDevice is null");
        }
        this.otaDevice = otaDevice;
        this.mac = otaDevice.getAddress();
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public OtaConfig setFilePath(String filePath) {
        // new File throws NullPointerException on a null path; a missing path or a directory is
        // rejected before anything is stored.
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            throw new IllegalArgumentException("file path no right!");
        }
        this.filePath = filePath;
        return this;
    }


    public OtaConfig setMac(String mac) {
        this.mac = BleUtil.convertValidMac(mac);
        return this;
    }

    public String getMac() {
        return mac;
    }

    public SpeedType getSpeedType() {
        return speedType;
    }

    public OtaConfig setSpeedType(SpeedType speedType) {
        this.speedType = speedType;
        return this;
    }

    public boolean check() {
        return (otaDevice != null || mac != null) && filePath != null;
    }
}
