package com.calsalio.bind.logic.api.bind.modules.ble;

/**
 * BLE devices with two ROMs, the MCU's and the BLE chip's, whose versions the cloud is told at bind.
 */
public class BleModuleTwoRomImpl {

    /** The ROM a version is of; its ordinal is the type the cloud takes. */
    public enum VersionType {
        /**
         * Keep this order: MCU is 0 and BLE is 1 as the cloud reads them.
         */
        MCU, BLE
    }
}
