/*
 * Three device connection states, each tied to the integer code that getStatus returns: 1, 2 or 3.
 */
package com.calsalio.device.logic.control.manager;

public enum DeviceStatusEnum {
    SERVER_ONLINE(1, "大循环在线"), OFFLINE(2, "设备离线"), UDP_ONLINE(3, "小循环在线");

    private int status;

    DeviceStatusEnum(int status, String desc) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

}
