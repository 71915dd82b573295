package com.calsalio.bind.logic.api.bind.callback;

/**
 * Told when a module has configured a device (its module type set), or has failed to.
 */
public interface OnBindCallBack<T> {
    /**
     * ModuleManager calls this without reading the boolean it returns.
     */
    boolean onSucess(T device);

    boolean onFailed(T device, Throwable throwable);
}
