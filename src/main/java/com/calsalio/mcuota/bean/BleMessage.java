/*
 * Carries a result from a BLE task to an IBleResponse: a numeric code, a text and the task that
 * sent it. A field that no constructor argument sets stays at 0 or null, and the tasks here put a
 * progress percentage in what.
 */
package com.calsalio.mcuota.bean;

import com.calsalio.mcuota.bletask.BaseBleTask;

public class BleMessage {
    public int what;
    public String description;
    public BaseBleTask target;

    public BleMessage(BaseBleTask task){
        target = task;
    }

    public BleMessage(int what,String description,BaseBleTask task){
        this.what = what;
        this.description=description;
        target = task;
    }

    public BleMessage(int what, BaseBleTask task){
        this.what = what;
        target = task;
    }
    public BleMessage(String description,BaseBleTask task){
        this.description = description;
        target = task;
    }
}
