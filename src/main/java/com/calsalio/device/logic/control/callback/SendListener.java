/*
 * Base callback for the result of one send. The cmd it carries is what BluetoothDeviceStateManager
 * compares with reply and failure commands to decide which listener to notify.
 */
package com.calsalio.device.logic.control.callback;

public abstract class SendListener {

    private int cmd;

    public abstract void onSendSuccess(int cmd, Object result);

    public abstract void onSendFailed(int cmd, Object result, Throwable throwable);

    public SendListener setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public int getCmd() {
        return cmd;
    }
}
