/*
 * Reports whether sending a command succeeded, with its data, or failed, with a message.
 */
package com.calsalio.bluetoothoperate.listener;

public interface ISendCallback<T> {
    void onSendSuccess(T data, int cmd);

    void onSendFail(String msg, int cmd);
}
