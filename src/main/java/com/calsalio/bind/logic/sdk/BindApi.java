/*
 * Drives device discovery and binding on top of AbstractBindLogic, with shared state such as
 * targetDevice, step, running, router and bindingsleeptime. startScan checks the device's bind
 * type, requests the matching runtime permissions and then calls build. bind records the target,
 * fetches an AP password first for AP modules, and then goes through dobind, where ModuleManager
 * runs the module-level bind. That callback routes the result to the WiFi, BLE or AP business
 * step. rebind needs an earlier bind or scan to have set targetDevice. getFilters filters the
 * downloaded product catalog by module id.
 */
package com.calsalio.bind.logic.sdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.sdk.bind.AbstractBindLogic;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Failures during binding all end in bindFailed, which ends the bind before notifying
 * onBindListener.
 */
public class BindApi extends AbstractBindLogic {
    /**
     * Request code passed to startActivityForResult when isBle asks the user to turn Bluetooth on,
     * so the activity's result handler can match the reply by 190.
     */
    public static final int OPEN_BLE = 190;

    /**
     * Module id 70 is fixed here as the AP module filter.
     */
    public void getApFilters(Action1<List<DeviceProductBean>> onNext, Action1<Throwable> onError) {
        //ap模块是70
        getFilters(70, onNext, onError);
    }

    /**
     * Downloads the whole device catalog and keeps each product whose module id matches. It looks
     * at products directly under a device type and also at products under each of that type's
     * brands. Example: moduleId 70, with a type holding products with ids 70 and 1 and a brand
     * holding one product with id 70, gives two results.
     */
    public void getFilters(final int moduleId, final Action1<List<DeviceProductBean>> onNext, final Action1<Throwable> onError) {
        //ap过滤条件(从自己的服务器拉取所有的数据,在本地进行过滤)
        HeTBindApi.getInstance().getDataApi().getAllDeviceData(new Action1<DeviceAllDataBean>() {
            @Override
            public void call(DeviceAllDataBean allDataBean) {
                // No de-duplication: a product listed both directly and under a brand is added
                // twice.
                List<DeviceProductBean> filters = new ArrayList<>();
                List<DeviceTypeIdBean> list = allDataBean.getDeviceTypeVos();
                // A missing type list and an empty match both go to onError with the same "list is
                // null" message, so a caller cannot tell them apart.
                if (list == null) {
                    onError.call(new Exception("list is null"));
                } else {
                    for (DeviceTypeIdBean deviceTypeIdBean : list) {
                        List<DeviceProductBean> products = deviceTypeIdBean.getProduct();
                        if (products != null) {
                            for (DeviceProductBean item : products) {
                                if (item.getModuleId() == moduleId) {
                                    filters.add(item);
                                }
                            }
                        }
                        List<DeviceBrandBean> brands = deviceTypeIdBean.getBrand();
                        if (brands != null) {
                            for (DeviceBrandBean itemBrand : brands) {
                                List<DeviceProductBean> brandProducts = itemBrand.getProduct();
                                if (brandProducts != null) {
                                    for (DeviceProductBean item : brandProducts) {
                                        if (item.getModuleId() == moduleId) {
                                            filters.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // onNext is only called with a non-empty list.
                    if (filters.isEmpty()) {
                        onError.call(new Exception("list is null"));
                    } else {
                        onNext.call(filters);
                    }
                }
            }
        }, onError);
    }

    /**
     * Returns true only when the bind type is BLE, the hardware supports BLE and Bluetooth is
     * already enabled. A non-BLE bind type returns false with no side effects. Missing BLE support
     * throws.
     */
    public boolean isBle(Activity activity, int bindType) throws Exception {
        boolean result = false;
        if (BleModuleManager.isBle(bindType)) {
            if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                throw new Exception("本机没有找到蓝牙硬件或驱动");
            } else {
                if (BleUtil.isBleEnable(AppDelegate.getAppContext())) {
                    result = true;
                } else {
                    // 弹框打开蓝牙
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The user's answer comes back to the activity under OPEN_BLE, and this call
                    // still returns false, so the caller must retry after that result.
                    activity.startActivityForResult(mIntent, OPEN_BLE);
                }
            }
        }
        return result;
    }

    public ServerInfoBean getServerBean() {
        return serverBean;
    }

    public void setServerBean(ServerInfoBean serverBean) {
        this.serverBean = serverBean;
    }

    /**
     * Timeouts are stored on the ModuleManager singleton, so they apply to every bind run through
     * it, not just this instance.
     */
    @Override
    public void setScanTimeOut(int scanTimeOut) {
        ModuleManager.getInstance().setScanTimeOut(scanTimeOut);
    }

    @Override
    public void setBindTimeOut(int bindTimeOut) {
        ModuleManager.getInstance().setBindTimeOut(bindTimeOut);
    }

    /**
     * Ends the bind before the listener is told. The listener call is posted through mDelivery
     * instead of being made inline, so it runs after this method returns.
     */
    @Override
    public void bindFailed(final String error) {
        Logc.w("uu== ########################## bindFailed :" + error);
        bindFinish();
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onBindListener.onBindFailed(error);
            }
        });
    }

    /**
     * Resets any earlier scan, records subType as targetDevice and marks the state as running in
     * the SCAN step. Scanning itself starts in build, and only after the needed permissions are
     * granted on API 23 and above.
     */
    @Override
    public void startScan(final Activity activity, final DeviceProductBean subType, final SSidInfoBean sSidInfoBean) {
        scanFinish();
        targetDevice = subType;
        running = true;
        step = Step.SCAN;
        if (subType != null) {
            UdpDataManager.getInstance().tips("扫描过滤条件:大类[" + subType.getDeviceTypeId() + "] 小类[" + subType.getDeviceSubtypeId() + "]");
            // Bind type 2 is also treated as BLE, in addition to what BleModuleManager.isBle
            // accepts.
            boolean isBle = BleModuleManager.isBle(subType.getBindType()) || subType.getBindType() == 2;
            if (isBle) {
                // bindingsleeptime is 100 for BLE and BLE-WiFi modules and 1000 for the remaining
                // modules (lines below).
                bindingsleeptime = 100;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The BLE branch asks for coarse location plus Bluetooth admin through the
                    // activity. A denial reports scanFailed, and build is never called.
                    RxPermissions.getInstance(activity).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.BLUETOOTH_ADMIN)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean grant) {
                                    if (grant) {
                                        Logc.i("@@@@@@@@@@@@@蓝牙权限:申请成功");
                                        build(activity, subType, sSidInfoBean);
                                    } else {
                                        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@蓝牙权限:申请失败");
                                        scanFailed("Bluetooth authorization failure");
                                    }
                                }
                            });
                } else {
                    build(activity, subType, sSidInfoBean);
                }
            } else {
                bindingsleeptime = 1000;
                boolean isBleWiFi = BleModuleManager.isBleWiFi(subType.getModuleId());
                if (isBleWiFi) {
                    bindingsleeptime = 100;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The non-BLE branch asks for coarse and fine location through the application
                    // context instead of the activity.
                    RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean grant) {
                                    if (grant) {
                                        Logc.i("@@@@@@@@@@@@@位置权限:申请成功");
                                        build(activity, subType, sSidInfoBean);
                                    } else {
                                        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@位置权限:申请失败");
                                        scanFailed("location authorization failure");
                                    }
                                }
                            });
                } else {
                    build(activity, subType, sSidInfoBean);
                }
            }
        } else {
            // A null subType fails the scan at once, without changing bindingsleeptime or
            // requesting any permission.
            scanFailed("params device is null");
        }
    }


    /**
     * Replaces targetDevice with selectDevice and reports step 1. AP modules must first fetch the
     * AP password from the server, keyed by the device's radio cast name. All other modules go
     * straight to dobind.
     */
    @Override
    public void bind(DeviceProductBean selectDevice) throws Exception {
        targetDevice = selectDevice;
        String message = null;
        // With no application context the step message stays null, but step 1 is still reported.
        if (AppDelegate.getAppContext() != null) {
            message = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_1);
        }
        step(1, message);
        boolean isAp = ApModuleManager.containsAp(targetDevice.getModuleId());
        if (isAp) {
            // A null radio cast name is sent as an empty key rather than skipping the lookup.
            ApiBind.getInstance().getValueForKey(targetDevice.getRadioCastName() == null ? "" : targetDevice.getRadioCastName()).subscribe(new Action1<ParamValueBean>() {
                @Override
                public void call(ParamValueBean paramValueBean) {
                    // A null result leaves the AP password unchanged and still goes on to dobind.
                    if (paramValueBean != null) {
                        String pass = paramValueBean.getValue();
                        targetDevice.setApPassword(pass);
                    }
                    // dobind throws synchronously, for example on a null device, so the exception
                    // is turned into bindFailed here; otherwise it would escape into the Rx
                    // callback.
                    try {
                        dobind(targetDevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bindFailed(e == null ? "dobind error" : e.getMessage());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    if (throwable != null) {
                        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== bind.getValueForKey error:" + throwable.getMessage());
                    }
                    bindFailed(throwable == null ? "call getValueForKey exception" : throwable.getMessage());

                    // The reason is set on ModuleManager after bindFailed has posted the listener
                    // call.
                    if (AppDelegate.getAppContext() != null) {
                        ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.ap_failed_get_ap_pass_failed));
                    }
                }
            }, new Action0() {
                // The completion action is a no-op; success and failure are both handled in the
                // two actions above.
                @Override
                public void call() {

                }
            });
        } else {
            dobind(targetDevice);
        }
    }

    /**
     * 使用rx去回调
     *
     * @param selectDevice
     * @throws Exception
     */
    private void dobind1(final DeviceProductBean selectDevice) throws Exception {
        // Same preparation as dobind, but uses ModuleManager.startBind. That returns an Observable
        // which must be subscribed for the bind to proceed.
        if (selectDevice == null) {
            throw new Exception("DeviceSubTypeBean is null.");
        }
        if (router != null) {
            selectDevice.setRouter(router);
        }
        createCountDownThread();
        if (!BleModuleManager.isBle(selectDevice.getBindType())) {
            switchToBindStep();
        }
        Observable<Boolean> sub = ModuleManager.getInstance().startBind(selectDevice, new OnBindCallBack<DeviceProductBean>() {
            @Override
            public boolean onSucess(DeviceProductBean deviceProductBean) {
                boolean result;
                if (deviceProductBean == null) {
                    result = false;
                } else {
                    Logc.i("################# dobind." + deviceProductBean.getModuleType());
                    switch (deviceProductBean.getModuleType()) {
                        case WIFI:
                            wifiBindBiz(deviceProductBean);
                            break;
                        case BLE:
                            // Unlike dobind, only old BLE modules use bleBindBiz here; BLE-WiFi
                            // modules go to bleBindBiznew.
                            if (BleModuleManager.isOldBle(selectDevice.getModuleId())) {
                                bleBindBiz(selectDevice);
                            } else {
                                bleBindBiznew(selectDevice);
                            }
                            break;
                        case AP:
                            apBindBiz(deviceProductBean);
                            break;
                        default:
                            break;
                    }
                    result = true;
                }
                return result;
            }

            @Override
            public boolean onFailed(DeviceProductBean deviceProductBean, Throwable throwable) {
                if (deviceProductBean != null) {
                    bindFailed("bind." + deviceProductBean.getModuleType() + ":" + throwable.getMessage());
                }
                return true;
            }
        });

        // A null Observable means no module is registered for the device's module id, which is
        // reported as a bind failure.
        if (sub != null) {
            sub.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    bindFailed("bind.:" + throwable.getMessage());
                }
            });
        } else {
            bindFailed("ModuleId(" + selectDevice.getModuleId() + ") is unregistered");
        }
    }

    /**
     * Precondition: selectDevice is non-null, or this throws before any state changes. The router
     * is copied onto the device before binding, and the countdown thread is created first. Non-BLE
     * binds switch to the bind step immediately, while BLE binds stay in their current step.
     */
    private void dobind(final DeviceProductBean selectDevice) throws Exception {
        if (selectDevice == null) {
            throw new Exception("DeviceSubTypeBean is null.");
        }
        if (router != null) {
            selectDevice.setRouter(router);
        }
        createCountDownThread();
        if (!BleModuleManager.isBle(selectDevice.getBindType())) {
            switchToBindStep();
        }
        // The callback returns false only for a null device, and true otherwise, including module
        // types with no matching case.
        ModuleManager.getInstance().bind(selectDevice, new OnBindCallBack<DeviceProductBean>() {
            @Override
            public boolean onSucess(DeviceProductBean deviceProductBean) {
                boolean result;
                if (deviceProductBean == null) {
                    result = false;
                } else {
                    Logc.i("################# dobind." + deviceProductBean.getModuleType());
                    switch (deviceProductBean.getModuleType()) {
                        case WIFI:
                            wifiBindBiz(deviceProductBean);
                            break;
                        case BLE:
                            // Old BLE modules and BLE-WiFi modules use bleBindBiz; every other BLE
                            // module uses bleBindBiznew.
                            if (BleModuleManager.isOldBle(selectDevice.getModuleId()) ||
                                    BleModuleManager.isBleWiFi(selectDevice.getModuleId())) {
                                bleBindBiz(selectDevice);
                            } else {
                                bleBindBiznew(selectDevice);
                            }
                            break;
                        case AP:
                            apBindBiz(deviceProductBean);
                            break;
                        // Gateway modules follow the same path as WiFi modules.
                        case GATEWAY:
                            wifiBindBiz(deviceProductBean);
                            break;
                        default:
                            break;
                    }
                    result = true;
                }
                return result;
            }

            @Override
            public boolean onFailed(DeviceProductBean deviceProductBean, Throwable throwable) {
                // With a null device no failure is reported to the listener, yet the callback
                // still returns true.
                if (deviceProductBean != null) {
                    bindFailed("bind." + deviceProductBean.getModuleType() + ":" + throwable.getMessage());
                }
                return true;
            }
        });
    }

    /**
     * Clears deviceId so the next bind does not reuse the previous device id, then repeats the
     * full bind, including the AP password lookup. Throws if no bind or scan has set targetDevice.
     */
    @Override
    public void rebind() throws Exception {
        if (targetDevice == null) {
            throw new Exception("targetDevice is null");
        } else {
            deviceId = null;
            bind(targetDevice);
        }
    }

    /**
     * Skips ModuleManager and the AP password lookup: starts the countdown, moves to the bind step
     * and hands the device straight to basicBind.
     */
    @Override
    public void qrbind(DeviceProductBean selectDevice) {
        targetDevice = selectDevice;
        createCountDownThread();
        switchToBindStep();
        basicBind(targetDevice);
    }

    /**
     * Forces moduleId 1 and registers a new BleModulesImpl under it, replacing any module already
     * registered for that id. If BLE setup fails, or an error is thrown, the failure is reported
     * through bindFailed.
     */
    @Override
    public void qrbind(DeviceProductBean selectDevice, Context context) {
        try {
            targetDevice = selectDevice;
            selectDevice.setModuleId(1);
            BleModulesImpl module = new BleModulesImpl();
            ModuleManager.getInstance().registerModule(1, module);
            // initBle receives null as its second argument and the application context rather than
            // the given context; dobind runs only if it reports success.
            boolean sucess = module.initBle(selectDevice, null, context.getApplicationContext());
            if (sucess)
                dobind(selectDevice);
            else
                bindFailed("initBle failed");
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to a fixed text when the exception has no message, so the listener never
            // gets a null error.
            bindFailed(e.getMessage() == null ? "qrbind error" : e.getMessage());
        }
    }

    /**
     * Stops through stopAll instead of a scan-only stop.
     */
    @Override
    public void stopScan() {
        stopAll();
    }
}
