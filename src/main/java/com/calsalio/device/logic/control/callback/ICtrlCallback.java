package com.calsalio.device.logic.control.callback;

/**
 * The outcome of a command sent to a device.
 */
public interface ICtrlCallback {

    void onSucess();

    /**
     * Failures other than a protocol mismatch, which has its own method.
     */
    void onFailed(Throwable e);

    /** The command JSON does not fit the product protocol. */
    void onProtocolError(Throwable e);
}
