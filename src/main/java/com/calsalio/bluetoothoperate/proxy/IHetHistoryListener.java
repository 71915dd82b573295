package com.calsalio.bluetoothoperate.proxy;

/**
 * Progress of a history download: onProgress in percent, then receiveFinish with all the records'
 * bytes (null when there are none), or onFail.
 */
public interface IHetHistoryListener {
    void onFail(String msg);

    void onProgress(int progress);

    /**
     * Callers must handle a null array when the device has no records.
     */
    void receiveFinish(byte[] data);
}
