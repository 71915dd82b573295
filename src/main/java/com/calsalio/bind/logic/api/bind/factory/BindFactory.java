package com.calsalio.bind.logic.api.bind.factory;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.Observable;

/**
 * A module driven through Rx: a scan for the product in data, and the bind of a found device.
 */
public abstract class BindFactory<T> {
    /** The product sought. */
    protected DeviceProductBean data;

    /**
     * ModuleManager subscribes with no observer, so found devices must also reach scanCallBack.
     */
    public abstract Observable<T> startScan(BindBean<T> bean, OnScanCallBack<T> scanCallBack);

    /**
     * Also subscribed by bind with no observer; the outcome must go to bindCallBack.
     */
    public abstract Observable<T> startBind(T device, OnBindCallBack<T> bindCallBack);

    public abstract void stopScan();

    public abstract void stopBind();
}
