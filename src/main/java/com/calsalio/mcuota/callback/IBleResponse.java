package com.calsalio.mcuota.callback;

import com.calsalio.mcuota.bean.BleMessage;

/**
 * Reports of an MCU OTA task; msg.target is the task.
 */
public interface IBleResponse {
    void onFailed(BleMessage msg);

    void onProgress(BleMessage msg);

    void onFinish(BleMessage msg);
}
