package com.calsalio.device;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.test.MainLooper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * Test support: a device bound to an account in the cloud stand-in, as the app's bean of it; a
 * call's result.
 */
public final class Devices {

    /** The value of the call, or its error. */
    public static Object result(Observable<?> call) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // Both outcomes are wrapped in an array so a null value still ends the wait, which polls
        // until get() is non-null.
        call.subscribe(value -> result.set(new Object[]{value}), error -> result.set(new Object[]{error}));
        return MainLooper.await(result::get)[0];
    }

    /** moduleType 1 is Wi-Fi, 2 BLE; the module id is the type's tens. */
    public static DeviceBean bind(String account, String deviceId, int productId, int moduleType, String mac) {
        JsonObject bean = new JsonObject();
        bean.addProperty("deviceId", deviceId);
        bean.addProperty("deviceName", "Fan " + deviceId);
        bean.addProperty("macAddress", mac);
        bean.addProperty("productId", productId);
        bean.addProperty("productCode", "P" + productId);
        bean.addProperty("productIcon", "");
        bean.addProperty("moduleType", moduleType);
        // Wi-Fi (1) gives module id 10 and BLE (2) gives 20.
        bean.addProperty("moduleId", moduleType * 10);
        DeviceEndpoints.bind(account, bean);
        // The bean is built from the same JSON that was bound, so it matches the cloud's record of
        // the device.
        return new Gson().fromJson(bean, DeviceBean.class);
    }
}
