/*
 * Runs AP provisioning through an ApConnUtil helper and ties the result to a random bind code made
 * for each run. init stores the device and the discovery callback, creates the helper, registers
 * this object with ModuleManager for device replies, and hands over the filter, the device and
 * optional router credentials. Each startConfig makes a new eight-character code, gives it to the
 * helper, clears earlier results and scans. Scan results are collected by MAC and reported again
 * as a set, switchRouter binds to the device's AP, onResult records the MAC from the device's
 * reply, and onComplete puts the code on the device before ModuleManager checks the bind state.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.ApConnUtil;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

/**
 * 描述：Ap绑定模块
 */
public class HeTApModuleImpl implements ApModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean>, OnDeviceRecvSsidListener<UdpDeviceDataBean> {

    /**
     * Keyed by the upper-cased MAC, so repeated reports of one device replace its entry rather
     * than adding one; cleared at each startConfig.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<>();

    private DeviceProductBean device;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    protected ApConnUtil apTool;
    private SSidInfoBean sSidInfoBean;
    /**
     * Null until the first startConfig; each later call replaces it.
     */
    private String randomString = null; //绑定随机码
    public static final int HET_AP_MODULEID = ModuleId.HET_AP_MODULEID;


    /**
     * Neither constructor stores a context; init receives one.
     */
    public HeTApModuleImpl(Context context) {

    }


    public HeTApModuleImpl() {

    }

    public static HeTApModuleImpl initialize() {
        return new HeTApModuleImpl();
    }

    @Override
    public void onConnecting(MessgeModel tips) {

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
        Logc.e("======HeTApModuleImpl  onFailed " + err);
        notifyBleScanFailed(new Exception(err));
    }

    @Override
    public void onComplete() {
        // The bind code is attached only after a startConfig has generated one. ModuleManager then
        // checks this same device bean, which carries the code and the MAC set in onResult.
        if (randomString != null) {
            device.setBindCode(randomString);
        }
        Logc.i("uu =====HeTApModuleImpl=onComplete " + randomString);
        ModuleManager.getInstance().forApToCheckBindState(device);
    }

    private void notifyDevice() {
        if (discoverHashtable != null && discoverHashtable.size() > 0) {
            DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(devices);
            // Each call reports the whole collected set, so earlier devices are delivered again
            // along with every new one.
            if (devices.length > 0 && onDiscovercallback != null) {
                Logc.e("[" + Thread.currentThread().getName() + "] HeTApModuleImpl.notifyDevice:" + discoverHashtable.toString());
                onDiscovercallback.onDiscover(devices);
            } else {
                notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
            }
        }
    }


    private void notifyBleScanFailed(Throwable throwable) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(throwable);
        }
    }

    @Override
    public void onResult(UdpDeviceDataBean udpDeviceDataBean) {
        // Replies that arrive before init are dropped. After init, the device's MAC is replaced by
        // the one in the reply, so the device later passed to the bind check carries that MAC.
        if (apTool != null) {
            apTool.recv8200(udpDeviceDataBean);
            if (device != null) {
                device.setDeviceMacAddr(udpDeviceDataBean.getDeviceMac());
            }
        }
    }


    @Override
    public boolean init(final DeviceProductBean deviceProductBean, IDeviceDiscover<DeviceProductBean> onDiscovercallback, Context context, Object object) throws Exception {
        this.device = deviceProductBean;
        this.onDiscovercallback = onDiscovercallback;
        String filter = device.getRadioCastName();
        this.apTool = new ApConnUtil(context);
        ModuleManager.getInstance().setOnDeviceRecvSsidListener(this); //用于获取设备发送的8200
        // Unlike the setter calls below, the filter is skipped when the device has no broadcast
        // name.
        if (filter != null) {
            this.apTool.setFilter(filter);
        }
        this.apTool.setDevice(deviceProductBean);
        this.apTool.setApCallBack(this);
        // Router credentials come only from an SSidInfoBean; any other object, or null, leaves
        // them unset.
        if (object != null && object instanceof SSidInfoBean) {
            this.sSidInfoBean = (SSidInfoBean) object;
            this.apTool.setMainSsisPassword(sSidInfoBean.getPass());
            this.apTool.setmRouterSsid(sSidInfoBean.getSsid());
        }
        apTool.init();
        return false;
    }



    /**
     * Appends the type as at least four lower-case hex digits and the subtype as at least two. For
     * example, filter "X" with type 26 and subtype 5 gives "X" + "001a" + "05" = "X001a05". Longer
     * hex values are appended without padding.
     */
    private String getFilter(String filter, int deviceTypeId, int deviceSubTypeId) {
        StringBuilder buf = new StringBuilder(filter);

        String deviceTypestr = Integer.toHexString(deviceTypeId);
        if (deviceTypestr.length() <= 1) {
            buf.append("000");
        } else if (deviceTypestr.length() == 2) {
            buf.append("00");
        } else if (deviceTypestr.length() == 3) {
            buf.append("0");
        }
        buf.append(deviceTypestr);


        String deviceSubTypestr = Integer.toHexString(deviceSubTypeId);
        if (deviceSubTypestr.length() <= 1) {
            buf.append("0");
        }
        buf.append(deviceSubTypestr);
        return buf.toString();
    }

    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> bindTypeCallBack, DeviceProductBean bindDeviceBean) {
        // A non-empty router SSID on the device overrides the credentials from init;
        // bindDeviceBean must not be null, because its AP SSID is read unconditionally.
        if (bindDeviceBean != null && bindDeviceBean.getRouter() != null && !TextUtils.isEmpty(bindDeviceBean.getRouter().getSsid())) {
            apTool.setmRouterSsid(bindDeviceBean.getRouter().getSsid());
            apTool.setMainSsisPassword(bindDeviceBean.getRouter().getPass());
        }
        apTool.bind(bindDeviceBean.getApSsid(), bindDeviceBean.getApPassword());
    }

    @Override
    public void release() {
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu HeTApModuleImpl.release");
        if (apTool != null) {
            apTool.release();
        }
    }

    @Override
    public void startConfig() throws Exception {
        Log.i("HeTApModuleImpl", "uu## HeTApModuleImpl.startConfig");
        // A fresh code for each run, set on the helper before the scan starts; clearing the table
        // here keeps results from an earlier run from being reported again.
        randomString = Utils.getEightRandomString();
        Logc.e("===生成绑定随机码：" + randomString);
        apTool.setRandom(randomString);
        discoverHashtable.clear();
        apTool.scan();
        if (onDiscovercallback != null) {
            onDiscovercallback.onStartScan();
        }
    }

    @Override
    public void stopConfig() {
        if (apTool != null) {
            apTool.stopScan();
        }
    }

    @Override
    public int getModuleId() {
        // Returns 70, ModuleId.HET_AP_MODULEID, which ApModuleManager.isAp accepts.
        return HET_AP_MODULEID;
    }
}
