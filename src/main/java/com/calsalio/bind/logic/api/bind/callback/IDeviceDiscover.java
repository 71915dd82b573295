package com.calsalio.bind.logic.api.bind.callback;

/**
 * Told of a module's scan: its start, the devices found, its end or failure.
 */
public interface IDeviceDiscover<T> extends OnScanCallBack<T> {
    void onScanFinish();

    /**
     * build's own errors go to the Observable's onError, not here.
     */
    void onScanFailed(Throwable throwable);

    void onStartScan();
}
