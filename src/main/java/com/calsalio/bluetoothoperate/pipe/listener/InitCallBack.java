package com.calsalio.bluetoothoperate.pipe.listener;

import com.calsalio.bluetoothoperate.pipe.Pipe;

/**
 * Result of setting up a pipe on a connection.
 */
public interface InitCallBack {
    void onInitSuccess(Pipe pipe);

    /**
     * A failure carries only a text reason, with no error code.
     */
    void onInitFail(String reason);
}
