/*
 * Finds a device to bind by running two searches at once: an EasyLinkManager that sends the router
 * SSID and password, and an ApConnUtil that scans for the device's own access point by name
 * filter. init and setSSIDPassword must both precede startConfig, since start uses the apTool that
 * init creates and returns early without a password. Each AP scan result is kept by upper-case MAC
 * and reported straight away, which stops the smartlink side. switchRouter then joins through the
 * AP, and onComplete passes the device, carrying the random bind code, to ModuleManager to check
 * bind state.
 */
package com.calsalio.bind.logic.api.bind.modules.hybird;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.ApConnUtil;
import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.EasyLinkManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

public class BybirdModuleImpl implements HybirdModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean>,
        OnDeviceRecvSsidListener<UdpDeviceDataBean> {
    private EasyLinkManager hetsmartlink;
    private SSidInfoBean sSidInfoBean;
    private Context context;
    /**
     * Set once an AP device has been reported and cleared by release; callers read it through
     * isAp.
     */
    protected boolean isAp = false;
    private DeviceProductBean device;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    private String ssid;
    private String pass;
    protected ApConnUtil apTool;
    private String randomString = null;
    /**
     * Keyed by upper-case MAC, so repeat results for one device replace each other; emptied at
     * each start.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<String, DeviceProductBean>();
    public static final int MODULEID_HYBIRD = 53;

    public BybirdModuleImpl(Context context) {
        this.context = context;
        hetsmartlink = new EasyLinkManager(context);
    }


    public static BybirdModuleImpl initialize(Context context) {
        return new BybirdModuleImpl(context);
    }


    @Override
    public void startConfig() throws Exception {
        start();
    }

    private void start() {
        if (hetsmartlink == null) {
            Logc.i("HeTSmartlinkImpl module init failed.");
            return;
        }

        // An empty password passes; only null stops the start, and it does so with just a log
        // line.
        if (pass == null) {
            Logc.i("WiFi's password is null");
            return;
        }

        Log.i("HeTSmartlinkImpl", "uu## HeTSmartlinkImpl.startConfig ssid=" + ssid);

        hetsmartlink.startConfig();



        // A new eight-character code for each start; apTool gets it before scanning, and
        // onComplete later stores it on the device as the bind code.
        randomString = Utils.getEightRandomString();
        Logc.e("===生成绑定随机码：" + randomString);
        apTool.setRandom(randomString);

        // Clearing before the scan keeps devices from an earlier run out of this run's report.
        discoverHashtable.clear();//清除缓存
        apTool.scan();

        if (onDiscovercallback != null)
            onDiscovercallback.onStartScan();
    }


    @Override
    public void stopConfig() {
        if (hetsmartlink != null) {
            hetsmartlink.release();
        }
    }


    @Override
    public int getModuleId() {
        return MODULEID_HYBIRD;
    }


    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
        if (hetsmartlink != null)
            hetsmartlink.setSsid(ssid);
    }

    @Override
    public void setSSIDPassword(String password) {
        this.pass = password;

        if (hetsmartlink != null)
            hetsmartlink.setPassword(password);
    }

    /**
     * Builds the AP name filter: the prefix followed by deviceTypeId and type in lower-case hex,
     * each padded to at least two digits. Example: prefix "ABC", type 5, subtype 26 gives "ABC" +
     * "05" + "1a" = "ABC051a"; values above 255 give more than two digits, such as 256 giving
     * "100".
     */
    private String getFilter(String device, int deviceTypeId, int type) {
        StringBuilder filter = new StringBuilder(device);

        String hex = Integer.toHexString(deviceTypeId);

        if (hex.length() <= 1)
            filter.append("0");

        filter.append(hex);

        hex = Integer.toHexString(type);

        if (hex.length() <= 1)
            filter.append("0");

        filter.append(hex);

        return filter.toString();
    }

    @Override
    public boolean init(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> callback, Context context,
                        Object object) throws Exception {
        this.context = context;
        this.device = device;
        this.onDiscovercallback = callback;
        String filter = device.getRadioCastName();
        apTool = new ApConnUtil(context);
        // Registers this object to receive devices' SSID replies through onResult.
        ModuleManager.getInstance().setOnDeviceRecvSsidListener(this);
        apTool.setFilter(getFilter(filter,device.getDeviceTypeId(),device.getDeviceSubtypeId()));
        apTool.setDevice(device);
        apTool.setApCallBack(this);
        // Router credentials come from the extra argument only when it is an SSidInfoBean; any
        // other value, including null, is ignored.
        if(object !=null && object instanceof SSidInfoBean){
            sSidInfoBean = (SSidInfoBean)object;
            apTool.setMainSsisPassword(sSidInfoBean.getPass());
            apTool.setmRouterSsid(sSidInfoBean.getSsid());
        }
        apTool.init();
        return false;
    }

    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> iBindStatusCallback, DeviceProductBean device) {
        if (device != null) {
            // Router SSID and password are replaced only when the device names a router with a
            // non-empty SSID; otherwise the values set in init stay.
            if (device.getRouter() != null && !TextUtils.isEmpty(device.getRouter().getSsid())) {
                apTool.setmRouterSsid(device.getRouter().getSsid());
                apTool.setMainSsisPassword(device.getRouter().getPass());
            }
        }
        // Joins the device's access point, using the SSID from its scan result and its AP
        // password.
        apTool.bind(device.getScanResult().SSID, device.getApPassword());
    }


    @Override
    public void release() {
        stopConfig();
        System.out.println("uu BybirdModuleImpl.release");

        if (apTool != null) {
            apTool.release();
        }
        isAp = false;
    }


    @Override
    public boolean isAp() {
        return isAp;
    }


    @Override
    public void onConnecting(MessgeModel tips) {
    }

    /**
     * Reports every device found so far, not only the newest, each time a scan result arrives.
     */
    private void notifyDevice(){
        this.stopConfig();
        isAp = true;
        if (discoverHashtable != null && discoverHashtable.size() > 0) {
            // 把扫描到的设备清单汇报上去
            DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(devices); // fill the array

            if (devices.length > 0 && onDiscovercallback != null) {
                System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
                onDiscovercallback.onDiscover(devices);
            } else {
                notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
            }
        }
    }
    private void notifyBleScanFailed(Throwable msg) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(msg);
        }

    }

    @Override
    public void onScanResult(DeviceProductBean object) {

        if (object != null) {
            if (!TextUtils.isEmpty(object.getDeviceMacAddr())) {
                // Results without a MAC are dropped, since the MAC is the map key.
                discoverHashtable.put(object.getDeviceMacAddr().toUpperCase(), object);
                notifyDevice();
            }
        }
    }

    @Override
    public void onFailed(String msg) {
        Logc.e("======BybirdModuleImpl  onFailed " + msg);
        notifyBleScanFailed(new Exception(msg));
    }

    @Override
    public void onComplete() {
        // randomString is set only by start, so without a start the device keeps its existing bind
        // code.
        if (randomString != null) {
            device.setBindCode(randomString);
        }
        Logc.e("uu ======onComplete "+randomString);
        ModuleManager.getInstance().forApToCheckBindState(device);
    }

    @Override
    public void onResult(UdpDeviceDataBean udpDeviceDataBean) {
        if (apTool != null) {
            // Passes the UDP reply to apTool and records its MAC on the device, which onComplete
            // later sends for the bind-state check.
            apTool.recv8200(udpDeviceDataBean);
            if (device != null)
                device.setDeviceMacAddr(udpDeviceDataBean.getDeviceMac());
        }
    }
}
