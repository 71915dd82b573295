package com.calsalio.bind.logic.sdk.callback;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * Callback for a scan run: the devices found, the progress in percent of the scan timeout, or why
 * the scan failed.
 */
public interface OnScanListener {
    /**
     * Varargs: one call may carry several devices, or none.
     */
    void onUpdateScanList(DeviceProductBean... device);

    void onScanProgress(int progress);

    void onScanFailed(String reason);
}
