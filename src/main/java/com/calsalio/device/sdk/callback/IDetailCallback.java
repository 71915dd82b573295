package com.calsalio.device.sdk.callback;

/**
 * The device detail screen's result to the app that launched it.
 */
public interface IDetailCallback<T> {

    /**
     * The type T of the result is fixed by whoever implements the callback.
     */
    void onResult(T t);
}
