package com.calsalio.bind.logic.api.bind;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.factory.BindFactory;
import com.calsalio.bind.logic.api.bind.factory.UdpBindFactory;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.ap.HeTApModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.api.bind.modules.gateway.VirtualGateWayFactory;
import com.calsalio.bind.logic.api.bind.modules.gateway.VirtualGateWayModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.hybird.BybirdModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.hybird.HybirdModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.wifi.WiFiModuleImpl;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.udp.core.smartlink.BindDataInteractions;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The bind modules by module id, and the one at work. build starts the scan of the module of a
 * product (a BLE product without a module of its own goes to the BLE module); bind has it configure
 * the chosen device and reports the device, its module type set, to the bind engine, until the bind
 * ends. A hotspot (AP) module reports once the device has the router and the phone is back online
 * (forApToCheckBindState), and the HET AP and hybrid modules with the bind code the device got.
 * Timeouts are in ticks of the engine's countdown.
 */
public class ModuleManager {
    /**
     * Created lazily, under the class lock in getInstance, and kept for the life of the process.
     */
    private static ModuleManager instance;

    /**
     * Values are Object because modules implement unrelated types (BaseFactory, BindFactory, ...).
     * A later registerModule with the same id replaces the earlier module.
     */
    private final Map<Integer, Object> modules = new HashMap<>();
    /** The LAN session of the hotspot modules: 0x8100 out, 0x8200 in. */
    private final BindDataInteractions interactions = new BindDataInteractions(null);
    /**
     * Set by build and by bind from find; null when the product's module id is unregistered.
     */
    private Object module;
    private DeviceProductBean currentDevice;
    private OnBindCallBack<DeviceProductBean> bindCallBack;
    private String bindFailedReason;
    /**
     * Defaults of 60 and 100 ticks. The setters change them for every later bind, since there is
     * one manager.
     */
    private int scanTimeOut = 60;
    private int bindTimeOut = 100;

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    private ModuleManager() {
        Context context = AppDelegate.getAppContext();
        register(new ApModuleImpl());
        register(new HeTApModuleImpl(context));
        register(new BybirdModuleImpl(context));
        register(new VirtualGateWayModuleImpl());
        registerModule(BleModulesImpl.MODULE_ID, new BleModulesImpl());
        // Each of these six Wi-Fi module ids gets its own WiFiModuleImpl instance.
        for (int id : new int[]{ModuleId.HF_V3_LPB100_WIFI_MODULE_ID, ModuleId.HF_V7_LPB100_WIFI_MODULE_ID,
                ModuleId.HF_V7_LPB200_WIFI_MODULE_ID, ModuleId.HF_V7_LPB120_WIFI_MODULE_ID,
                ModuleId.HF_V3_LPB200_WIFI_MODULE_ID, ModuleId.HET_SMARTLINK_MODULEID}) {
            registerModule(id, new WiFiModuleImpl());
        }
    }

    /**
     * The id comes from the factory itself.
     */
    private void register(BaseFactory factory) {
        registerModule(factory.getModuleId(), factory);
    }

    public void registerModule(int moduleId, Object factory) {
        modules.put(moduleId, factory);
    }

    private Object find(DeviceProductBean device) {
        Object found = modules.get(device.getModuleId());
        // The product's own module id wins. The BLE module is used only when no module is
        // registered there and the bind type is BLE (2).
        return found == null && BleModuleManager.isBle(device.getBindType()) ? modules.get(BleModulesImpl.MODULE_ID) : found;
    }

    public boolean isHybird(int moduleId) {
        // Decided by the type of the registered module, not by the id.
        return modules.get(moduleId) instanceof HybirdModuleFactory;
    }

    public boolean isHybirdOrHetAp(int moduleId) {
        return isHybird(moduleId) || moduleId == ModuleId.HET_AP_MODULEID;
    }

    /**
     * Starts the scan of the product's module; the devices found go to discover.
     */
    public Observable<Boolean> build(final DeviceProductBean device, final SSidInfoBean router, final IDeviceDiscover<DeviceProductBean> discover, final Activity activity) {
        // Nothing runs until subscribed. Any exception thrown below goes to onError.
        return Observable.fromCallable(() -> {
            module = find(device);
            currentDevice = device;
            // The LAN session starts before the module's init, and only for AP and hybrid modules.
            if (module instanceof ApModuleFactory || module instanceof HybirdModuleFactory) {
                interactions.startUdpService(activity);
            }
            if (module instanceof ApModuleFactory) {
                ((ApModuleFactory<DeviceProductBean>) module).init(device, discover, activity, router);
            } else if (module instanceof HybirdModuleFactory) {
                HybirdModuleFactory<DeviceProductBean> hybird = (HybirdModuleFactory<DeviceProductBean>) module;
                // A null router hands the module a null SSID and password.
                hybird.setSSID(router == null ? null : router.getSsid());
                hybird.setSSIDPassword(router == null ? null : router.getPass());
                hybird.init(device, discover, activity, router);
            } else if (module instanceof VirtualGateWayModuleImpl) {
                ((VirtualGateWayModuleImpl) module).setDeviceDiscover(discover);
                ((VirtualGateWayModuleImpl) module).setDeviceProductBean(device);
            } else if (module instanceof BleModulesImpl) {
                // Bluetooth being off becomes an error here. An unsupported device has already
                // thrown inside initBle.
                if (!((BleModulesImpl) module).initBle(device, discover, activity)) {
                    throw new Exception("Bluetooth is off");
                }
            } else if (module instanceof BindFactory) {
                // A null router leaves the device's router as it was.
                if (router != null) {
                    device.setRouter(router);
                }
                ((BindFactory<DeviceProductBean>) module).startScan(new BindBean<>(activity, device), discover).subscribe();
                // The return skips startConfig, which a BindFactory does not have. Its scan was
                // subscribed without an observer just above.
                return true;
            } else {
                throw new Exception("ModuleId(" + device.getModuleId() + ") is unregistered");
            }
            ((BaseFactory) module).startConfig();
            return true;
        });
    }

    /**
     * Has the device's module configure it; the callback hears of the device with its module type.
     */
    public void bind(DeviceProductBean device, OnBindCallBack<DeviceProductBean> callBack) {
        // The callback is stored first so that forApToCheckBindState can report later. The module
        // is looked up again, so bind follows the device it is given, not the one build had.
        bindCallBack = callBack;
        currentDevice = device;
        module = find(device);
        // AP and hybrid modules get a null callback and report nothing here. Success comes back
        // later through ModuleManager.
        if (module instanceof ApModuleFactory) {
            ((ApModuleFactory<DeviceProductBean>) module).switchRouter(null, device);
        } else if (module instanceof HybirdModuleFactory) {
            ((HybirdModuleFactory<DeviceProductBean>) module).switchRouter(null, device);
        } else if (module instanceof VirtualGateWayFactory) {
            ((VirtualGateWayFactory<DeviceProductBean>) module).bind(device, callBack);
        } else if (module instanceof BleModulesImpl) {
            // A BLE device needs no configuration: success is reported at once, with type BLE.
            device.setModuleType(ModuleType.BLE);
            callBack.onSucess(device);
        } else if (module instanceof BindFactory) {
            ((BindFactory<DeviceProductBean>) module).startBind(device, callBack).subscribe();
        } else {
            // An unregistered module is reported as a failure, not thrown.
            callBack.onFailed(device, new Exception("ModuleId(" + device.getModuleId() + ") is unregistered"));
        }
    }

    /**
     * The Rx form of bind: null when the module id is unregistered.
     */
    public Observable<Boolean> startBind(final DeviceProductBean device, final OnBindCallBack<DeviceProductBean> callBack) {
        // find runs at the call, not at subscribe. Callers must check for null before subscribing.
        return find(device) == null ? null : Observable.fromCallable(() -> {
            bind(device, callBack);
            return true;
        });
    }

    /**
     * A hotspot module has handed the device the router and the phone is back online: the device is
     * bound through the cloud from here.
     */
    public void forApToCheckBindState(DeviceProductBean device) {
        // The type is set before the callback sees the device. After stopConfigWiFiModule the
        // callback is null and the report is dropped.
        device.setModuleType(ModuleType.AP);
        if (bindCallBack != null) {
            bindCallBack.onSucess(device);
        }
    }

    /**
     * Stops the scan of the module at work.
     */
    public void stopConfig() {
        if (module instanceof BaseFactory) {
            ((BaseFactory) module).stopConfig();
        } else if (module instanceof BindFactory) {
            ((BindFactory) module).stopScan();
        }
    }

    /**
     * Ends the module's part of a bind: its callback, the hotspot tools and the LAN session.
     */
    public void stopConfigWiFiModule(Context context) {
        // Cleared first, so a late AP report cannot reach a bind that has ended. The module field
        // stays set.
        bindCallBack = null;
        interactions.stopConfigDeviceModule(context);
        if (module instanceof ApModuleFactory) {
            ((ApModuleFactory) module).release();
        } else if (module instanceof HybirdModuleFactory) {
            ((HybirdModuleFactory) module).release();
        } else if (module instanceof BindFactory) {
            ((BindFactory) module).stopBind();
        }
    }

    /**
     * Tells a Wi-Fi device found on the LAN the server it reports to and its key there.
     */
    public void startConfigWiFiModule(String serverIp, short serverPort, String userKey, String deviceIp, boolean openProtocol, int devicePort) {
        // For any other module this does nothing. UdpBindFactory uses its own data interactions,
        // not the manager's.
        if (module instanceof UdpBindFactory) {
            ((UdpBindFactory) module).getDataInteractions().startConfigDeviceModule(serverIp, serverPort, userKey, deviceIp, openProtocol, devicePort);
        }
    }

    /** The device told (0x8200) that it has the router goes to this one listener. */
    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener listener) {
        interactions.setOnDeviceRecvSsidListener(listener);
    }

    /** Sends the router to a device hotspot at ip (0x8100); null sends it to the devices' address. */
    public void send8100(String ip, byte[] body) {
        interactions.send8100Data(ip, body);
    }

    public DeviceProductBean getCurrentDevice() {
        return currentDevice;
    }

    public String getBindFailedReason() {
        return bindFailedReason;
    }

    public void setBindFailedReason(String bindFailedReason) {
        this.bindFailedReason = bindFailedReason;
    }

    public int getScanTimeOut() {
        return scanTimeOut;
    }

    public void setScanTimeOut(int scanTimeOut) {
        this.scanTimeOut = scanTimeOut;
    }

    public int getBindTimeOut() {
        return bindTimeOut;
    }

    public void setBindTimeOut(int bindTimeOut) {
        this.bindTimeOut = bindTimeOut;
    }
}
