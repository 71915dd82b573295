package com.calsalio.bind.logic.api.bind.modules.hybird;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

/**
 * A module that sends the router by smartlink and, once a device hotspot is found, through the
 * hotspot (AP).
 */
public interface HybirdModuleFactory<T> extends BaseFactory {
    void setSSID(String ssid);

    void setSSIDPassword(String password);

    /**
     * Starts the module for device and reports what it discovers to callback. router is untyped
     * here, so its type is up to the implementation.
     */
    boolean init(T device, IDeviceDiscover<T> callback, Context context, Object router) throws Exception;

    void switchRouter(IBindStatusCallback<T> callback, T device);

    void release();

    /** Whether a device hotspot has been found, so the bind goes through it. */
    boolean isAp();
}
