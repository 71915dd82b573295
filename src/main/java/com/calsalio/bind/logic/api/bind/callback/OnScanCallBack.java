package com.calsalio.bind.logic.api.bind.callback;

/**
 * Told of the devices a module's scan finds.
 */
public interface OnScanCallBack<T> {
    /**
     * Varargs; BleModulesImpl reports one device per call, one per advert.
     */
    void onDiscover(T... device);
}
