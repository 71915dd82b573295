/*
 * Runs a smartlink broadcast and a LAN search side by side. startScan stores the bean's product,
 * loads the router's SSID and password into the EasyLinkManager, starts the UDP service and then
 * the broadcast. onFindDevice hands each device to the scan callback that startScan saved, so
 * startScan must run first. startBind does no exchange with the device. stopScan ends only the
 * broadcast and stopBind only the UDP service, so a full teardown needs both.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.factory.UdpBindFactory;
import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.EasyLinkManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.Observable;

/**
 * A Wi-Fi module configured by smartlink: the router goes out by EasyLink while the LAN is searched
 * for devices of the product (UdpBindFactory); a device found is bound as a Wi-Fi device and then told
 * its server (ModuleManager.startConfigWiFiModule).
 */
public class WiFiModuleImpl extends UdpBindFactory<DeviceProductBean> {
    /**
     * Built once per module with the application context; each startConfig replaces any sender
     * thread still running, so repeated scans never stack broadcasts.
     */
    private final EasyLinkManager smartlink = new EasyLinkManager(AppDelegate.getAppContext());
    private OnScanCallBack<DeviceProductBean> scanCallBack;

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bean, final OnScanCallBack<DeviceProductBean> scanCallBack) {
        // Nothing runs at the call itself: the body runs when the Observable is subscribed, on the
        // caller's scheduler.
        return Observable.fromCallable(() -> {
            data = bean.getData();
            this.scanCallBack = scanCallBack;
            SSidInfoBean router = data.getRouter();
            // With no router on the bean, the SSID and password from an earlier scan stay in the
            // manager and are broadcast again.
            if (router != null) {
                smartlink.setSsid(router.getSsid());
                smartlink.setPassword(router.getPass());
            }
            startUdpService();
            // Returns at once; the broadcast repeats on its own thread until stopScan releases it.
            smartlink.startConfig();
            return data;
        });
    }

    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean device, final OnBindCallBack<DeviceProductBean> bindCallBack) {
        return Observable.fromCallable(() -> {
            // The device is only tagged WIFI and reported bound before the Observable emits it.
            device.setModuleType(ModuleType.WIFI);
            bindCallBack.onSucess(device);
            return device;
        });
    }

    @Override
    public void stopScan() {
        smartlink.release();
    }

    @Override
    public void stopBind() {
        // A failure while stopping the UDP service is printed and swallowed, so stopBind never
        // throws.
        try {
            stopUdpService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFindDevice(DeviceProductBean device) {
        // scanCallBack is null until startScan has run, so this call needs startScan first.
        scanCallBack.onDiscover(device);
    }
}
