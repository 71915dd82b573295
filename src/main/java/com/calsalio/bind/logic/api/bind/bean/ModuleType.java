package com.calsalio.bind.logic.api.bind.bean;

/**
 * 配网方式
 */
public enum ModuleType {
    /**
     * wifi配网方式 01
     */
    WIFI(1),
    /**
     * BLE 配网 02
     */
    BLE(2),
    /**
     * AP 配网 03
     */
    AP(3),

    /**
     * 网关配网 04
     */
    GATEWAY(4),;
    /**
     * The constructor discards its argument, so the numbers listed here are not kept anywhere and
     * only the ordinal identifies a constant.
     */
    ModuleType(int module){
    }
}
