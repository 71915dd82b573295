package com.calsalio.device.logic.detail.upgrade.callback;

/**
 * Callbacks for one device firmware upgrade; success or failure is reported by the upgrader,
 * progress may repeat.
 */
public interface IDeviceUpgrade {

    /**
     * 设备升级成功
     *
     */
    void upgradeSuccess();

    /**
     * 设备升级失败
     *
     * @param throwable 失败原因
     */
    void upgradeFailed(Throwable throwable);

    /**
     * 设备升级进度
     *
     * @param progress 设备升级进度值
     */
    void upgradeProgress(int progress);
}
