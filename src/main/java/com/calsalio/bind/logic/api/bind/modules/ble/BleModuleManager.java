package com.calsalio.bind.logic.api.bind.modules.ble;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.constant.BindMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What is BLE in a bind, and the catalogue's device types by id (kept as the screens load it).
 */
public class BleModuleManager {
    /**
     * Created eagerly with the class.
     */
    private static final BleModuleManager instance = new BleModuleManager();
    public static final int BLE_BIND_TYPE = 2;
    /** The module of a device bound from a QR code. */
    public static final int QR_BLE_MODULE_ID = 1;

    /**
     * A concurrent map, so any thread may read or write it. A later addMap for an id replaces the
     * earlier entry; getDevice returns null until one is added.
     */
    private final Map<Integer, DeviceTypeIdBean> devices = new ConcurrentHashMap<>();

    public static BleModuleManager getInstance() {
        return instance;
    }

    public static boolean isBle(int bindType) {
        return bindType == BLE_BIND_TYPE;
    }

    public static boolean isBleWiFi(int moduleId) {
        return moduleId == ModuleId.BLE_WIFI_MODULE_ID;
    }

    /**
     * The modules of devices bound without a catalogue product (from a QR code, or picked in a BLE
     * scan): these have no ROM versions to submit.
     */
    public static boolean isOldBle(int moduleId) {
        // Module 1 is QR-code binds; module 16 is the BLE scan module.
        return moduleId == QR_BLE_MODULE_ID || moduleId == BleModulesImpl.MODULE_ID;
    }

    public void addMap(int deviceTypeId, DeviceTypeIdBean type) {
        devices.put(deviceTypeId, type);
    }

    public DeviceTypeIdBean getDevice(int deviceTypeId) {
        return devices.get(deviceTypeId);
    }

    /**
     * Opens the scan screen on any BLE device nearby.
     */
    public static void startBleBind(Activity activity, Class<?> scanActivity, String key) {
        // A bare product with bind type 2 and mode BLE, so find sends it to the BLE module unless
        // its module id is registered.
        DeviceProductBean device = new DeviceProductBean();
        device.setBindType(BLE_BIND_TYPE);
        device.setBindMode(BindMode.BLE);
        Bundle bundle = new Bundle();
        // Passed to the scan screen as a Serializable, under the caller's key.
        bundle.putSerializable(key, device);
        AppTools.startForwardActivity(activity, scanActivity, bundle, false);
    }
}
