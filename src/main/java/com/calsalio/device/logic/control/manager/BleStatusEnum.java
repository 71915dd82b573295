/*
 * BLE connection states, each with a numeric code. The describe argument is not stored, so only
 * the code can be read back.
 */
package com.calsalio.device.logic.control.manager;

public enum BleStatusEnum {
    ONLINE(1, "在线"),//在线
    OFFLINE(2, "设备离线"),//离线
    RECONNECT(3, "设备重连中");//断开重连

    private int status;
    BleStatusEnum(int status, String describe) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


}
