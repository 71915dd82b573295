package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Result of one Bluetooth operation. type is the DataType ordinal (IN, OUT or READ) of the
 * CallbackWrapper that carried it, or a command code where a device hands on a reply.
 */
public interface IBleCallback<T> {
    void onSuccess(T data, int type);

    void onFailure(BleException exception);
}
