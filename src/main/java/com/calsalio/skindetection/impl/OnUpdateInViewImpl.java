package com.calsalio.skindetection.impl;

import com.calsalio.basic.base.RxManage;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;

/**
 * Hands a Wi-Fi device's reports on to its page: config, run and error data; its being online
 * (1) or offline (2) is posted as "online_status", and a device the cloud doesn't know as
 * "device_not_exist".
 */
public class OnUpdateInViewImpl extends OnUpdateInView {
    /**
     * Config, run and error reports go straight to this page manager, while online state and
     * unknown-device errors go out as RxManage events.
     */
    private final HtmlFiveManager mHtmlFiveManager;

    public OnUpdateInViewImpl(HtmlFiveManager htmlFiveManager) {
        mHtmlFiveManager = htmlFiveManager;
    }

    @Override
    protected void onUpdateConfig(String para) {
        mHtmlFiveManager.updateConfigData(para);
    }

    @Override
    protected void onUpdateRun(String para) {
        mHtmlFiveManager.updateRunData(para);
    }

    @Override
    protected void onUpdateWarm(String para) {
        // Warnings from the device are handed on as the page's error data.
        mHtmlFiveManager.updateErrorData(para);
    }

    @Override
    protected void onDeviceOffline() {
        // 2 means offline and 1 means online; listeners of "online_status" compare against these
        // two values.
        RxManage.getInstance().post("online_status", 2);
    }

    @Override
    protected void onDeviceError(String errorMsg) {
        RxManage.getInstance().post("device_not_exist", errorMsg);
    }

    @Override
    protected void onDeviceOnline() {
        RxManage.getInstance().post("online_status", 1);
    }
}
