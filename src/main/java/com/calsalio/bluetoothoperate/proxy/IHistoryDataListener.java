/*
 * Takes all history bytes at once, or a failure with its command.
 */
package com.calsalio.bluetoothoperate.proxy;

public interface IHistoryDataListener {
    void receiveFinish(byte[] data);

    void onFail(String msg, int cmd);
}
