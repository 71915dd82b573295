package com.calsalio.newbind.ui.activity;

import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;

/**
 * The router for a device already found (by the AP scan): the device goes to the scan screen with
 * the router, to be bound at once.
 */
public class BindChooseWiFiActivity extends DeviceInputWiFiActivity {

    @Override
    protected void gotoScan(SSidInfoBean router) {
        // Set before super.gotoScan, so both are in place when it runs.
        currentDevice.setRouter(router);
        currentDevice.setAutoBind(true);
        super.gotoScan(router);
    }
}
