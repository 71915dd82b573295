package com.calsalio.bind.logic.constant;

/**
 * How a product is bound: scanned for (NORMAL), from a QR code naming the device, or over Bluetooth.
 */
public enum BindMode {
    /**
     * NORMAL is the default of DeviceProductBean's bindMode.
     */
    QRCODE, NORMAL, BLE
}
