/*
 * Delivers a device reply, or a failure message, tagged with its command code.
 */
package com.calsalio.bluetoothoperate.listener;

public interface IReceiveCallback<T> {
    void onReceive(T data, int cmd);

    void onReceiveFail(String msg, int cmd);
}
