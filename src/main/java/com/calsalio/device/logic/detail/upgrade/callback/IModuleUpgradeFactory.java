package com.calsalio.device.logic.detail.upgrade.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

/**
 * The firmware upgrade of one kind of module, registered with DeviceUpgradeManager: it is handed
 * the screen's callback and presenter, then upgrades a device to the firmware the cloud offers.
 */
public interface IModuleUpgradeFactory<P> {

    /**
     * P is the screen's presenter type; per the type comment, this runs before startDeviceUpgrade.
     */
    void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, P present);

    void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean);

    void release();
}
