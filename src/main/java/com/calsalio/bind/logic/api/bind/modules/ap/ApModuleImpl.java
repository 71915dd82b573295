/*
 * Runs phone-side AP provisioning through a WiFiTools helper and relays its events to a discovery
 * callback. init must come first: it creates the helper, stores the callback, registers this
 * object with ModuleManager for SSID replies, and passes on the filter, the device and optional
 * router credentials. startConfig then scans, and each scan result is stored by MAC before the
 * whole set is reported again. switchRouter binds to the chosen AP, onResult passes device replies
 * to the helper, and onComplete asks ModuleManager to check the bind state.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WiFiTools;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

/**
 * 描述：ap配网模块
 */
public class ApModuleImpl implements ApModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean>, OnDeviceRecvSsidListener<UdpDeviceDataBean> {
    /**
     * Keyed by the upper-cased MAC, so the same device reported twice or in a different letter
     * case keeps a single entry, the latest one.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<>();

    private DeviceProductBean device;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    protected WiFiTools apTool;
    private Context context;
    private SSidInfoBean sSidInfoBean;

    @Override
    public void startConfig() throws Exception {
        // apTool is created in init, so calling this before init throws a NullPointerException.
        apTool.scan();
        if (onDiscovercallback != null) {
            onDiscovercallback.onStartScan();
        }
    }


    @Override
    public void stopConfig() {
        if (context != null) {
        }
        if (apTool != null) {
            apTool.stopScan();
        }
    }

    @Override
    public int getModuleId() {
        // Reports ApModuleManager.APMODULEID (9), which ApModuleManager.isAp accepts.
        return ApModuleManager.APMODULEID;
    }

    /**
     * The context argument is not used; init receives the context it needs.
     */
    public static ApModuleImpl initialize(Context context) {
        return new ApModuleImpl();
    }

    @Override
    public boolean init(final DeviceProductBean device, IDeviceDiscover<DeviceProductBean> onDiscovercallback, Context context, Object object) throws Exception {
        this.context = context;
        this.device = device;
        this.onDiscovercallback = onDiscovercallback;
        String filter = device.getRadioCastName();
        this.apTool = new WiFiTools(context);
        ModuleManager.getInstance().setOnDeviceRecvSsidListener(this); // the device's 0x8200
        this.apTool.setFilter(filter);
        this.apTool.setDevice(device);
        this.apTool.setApCallBack(this);
        // Router credentials are set only when the extra object is an SSidInfoBean; any other
        // object, or null, is ignored.
        if (object != null && object instanceof SSidInfoBean) {
            this.sSidInfoBean = (SSidInfoBean) object;
            this.apTool.setMainSsisPassword(sSidInfoBean.getPass());
            this.apTool.setmRouterSsid(sSidInfoBean.getSsid());
        }
        apTool.init();
        // Always returns false.
        return false;
    }


    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> bindTypeCallBack, DeviceProductBean device1) {
        // A router SSID on the device overrides the credentials given at init; with an empty SSID
        // the earlier values stay. device1 must not be null, because the bind call reads its scan
        // result unconditionally.
        if (device1 != null && device1.getRouter() != null && !TextUtils.isEmpty(device1.getRouter().getSsid())) {
            apTool.setmRouterSsid(device1.getRouter().getSsid());
            apTool.setMainSsisPassword(device1.getRouter().getPass());
        }
        apTool.bind(device1.getScanResult().SSID, device1.getApPassword());
    }

    @Override
    public void release() {
        apTool.release();
    }

    private void notifyDevice() {
        // Reports every MAC-keyed entry collected so far, not just the newest, so the callback may
        // receive the same device again each time the set grows.
        if (discoverHashtable != null && discoverHashtable.size() > 0) {
            DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(devices);
            if (devices.length > 0 && onDiscovercallback != null) {
                System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
                onDiscovercallback.onDiscover(devices);
            } else {
                notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
            }
        }

    }


    private void notifyBleScanFailed(Throwable throwable) {
        if (onDiscovercallback != null)
            onDiscovercallback.onScanFailed(throwable);
    }


    @Override
    public void onConnecting(MessgeModel msg) {

    }


    @Override
    public void onScanResult(DeviceProductBean object) {
        if (object != null && !TextUtils.isEmpty(object.getDeviceMacAddr())) {
            discoverHashtable.put(object.getDeviceMacAddr().toUpperCase(), object);

            notifyDevice();
        }
    }

    @Override
    public void onFailed(String err) {
        Logc.e(Logc.HetLogRecordTag.WIFI_EX_LOG, "======ApModuleImpl  onFailed " + err);
        notifyBleScanFailed(new Exception(err));
    }


    @Override
    public void onComplete() {
        // The device being bound, its MAC from its 0x8200, is checked once the phone is back online.
        ModuleManager.getInstance().forApToCheckBindState(ModuleManager.getInstance().getCurrentDevice());
    }

    @Override
    public void onResult(UdpDeviceDataBean udpDeviceDataBean) {
        apTool.recv8200(udpDeviceDataBean);
    }


}
