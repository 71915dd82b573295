/*
 * Lists device module kinds, each paired with an int code from 1 to 5 that getType returns.
 */
package com.calsalio.device.logic.bean;

public enum ModuleType {
    WIFI (1),
    BLE (2),
    AUDIO (3),
    GSM (4),
    INFRARED (5);

    private ModuleType(int type){
        this.type = type;
    }

    private int type;

    public int getType(){
        return type;
    }

}
