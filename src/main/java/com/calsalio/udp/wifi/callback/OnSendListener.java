package com.calsalio.udp.wifi.callback;

/**
 * The outcome of a send: success once the device has answered the packet of frame number id.
 */
public interface OnSendListener {

    void onSendSucess(int id, Object o);

    /**
     * Called at most once per send and never after success. The id is 0 when the JSON send fails
     * before numbering.
     */
    void onSendFailed(int id, Object o, Throwable t);
}
