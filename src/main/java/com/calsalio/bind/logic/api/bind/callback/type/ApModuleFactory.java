package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

/**
 * A module that configures devices through their hotspot (AP): it scans for the hotspots, joins the
 * chosen one and hands the device the router (switchRouter).
 */
public interface ApModuleFactory<T> extends BaseFactory {
    /**
     * Called by build after the LAN session has started. router is the SSidInfoBean chosen, or
     * null.
     */
    boolean init(T device, IDeviceDiscover<T> callback, Context context, Object router) throws Exception;

    /**
     * ModuleManager passes a null callback; success comes back through forApToCheckBindState.
     */
    void switchRouter(IBindStatusCallback<T> callback, T device);

    void release();
}
