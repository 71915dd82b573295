package com.calsalio.device.sdk.callback;

/**
 * Told when the device detail screen has unbound its device, with the cloud's answer.
 */
public interface IDetailUnBindEvent {

    /**
     * result is the cloud's reply text, given once unbinding is done.
     */
    void onEvent(String result);
}
