package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;

/**
 * Told by the hotspot tools of what they find and how the configuration of a device goes.
 */
public interface ApCallBack<T> {
    void onConnecting(MessgeModel msg);

    void onScanResult(T device);

    /**
     * A failure arrives as text, not as a Throwable, unlike the module callbacks.
     */
    void onFailed(String msg);

    /** The device has the router and the phone is back on the internet. */
    void onComplete();
}
