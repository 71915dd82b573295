package com.calsalio.hetbleotasdk.model;

import com.calsalio.hetbleotasdk.manager.IOtaManager;

/**
 * What an OTA upgrades: the MCU, or the other (Bluetooth module) firmware. The id keys
 * OtaManager's registered managers.
 */
public enum OtaType {
    MCU(IOtaManager.TYPE_MCU),
    /**
     * OTHER maps to TYPE_BLE; the enum name differs from the id's name.
     */
    OTHER(IOtaManager.TYPE_BLE);

    private final int id;

    OtaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
