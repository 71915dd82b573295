package com.calsalio.bind.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * The bind SDK: the bind engine, the catalogue, the phone's Wi-Fi and the test hooks. Every answer
 * arrives on the main thread.
 */
public class HeTBindApi {
    private static final HeTBindApi instance = new HeTBindApi();
    private final BindApi bindApi = new BindApi();
    private final DataApi dataApi = new DataApi();
    private final TestApi testApi = new TestApi();
    private final WiFiInputApi wiFiInputApi = new WiFiInputApi();

    public static HeTBindApi getInstance() {
        return instance;
    }

    /** The requests go to the app's cloud (basic's host), so there is nothing more to set up. */
    public void init() {
    }

    /** Points the requests at the test (0), pre-release (1) or release cloud, as basic's host switch does. */
    public void setHostType(int type) {
        // Any type other than 0 or 1 selects the release cloud.
        AppDelegate.setHost(type == 0 ? AppGlobalHost.TEST_HOST : type == 1 ? AppGlobalHost.PRE_HOST : AppGlobalHost.RELEASE_HOST);
    }

    /** Stops the scan or bind under way and drops its pending requests. */
    public void release() {
        bindApi.stopScan();
        bindApi.release();
    }

    public BindApi getBindApi() {
        return bindApi;
    }

    public DataApi getDataApi() {
        return dataApi;
    }

    public TestApi getTestApi() {
        return testApi;
    }

    public WiFiInputApi getWiFiInputApi() {
        return wiFiInputApi;
    }

    /** The product catalogue. */
    public static class DataApi {

        public void getAllDeviceData(final Action1<DeviceAllDataBean> onNext, Action1<Throwable> onError) {
            ApiBind.getInstance().getAllDeviceData().subscribe(data -> {
                // The catalogue is stored in DeviceAllDataBean before onNext runs, so the callback
                // can already read it from there.
                DeviceAllDataBean.setData(data);
                onNext.call(data);
            }, onError);
        }

        public void getHotDeviceData(Action1<List<DeviceHotProductBean>> onNext, Action1<Throwable> onError) {
            ApiBind.getInstance().getHotDeviceData().subscribe(onNext, onError);
        }

        /** onNext hears of the MAC when this user has bound that device already. */
        public void isBind(int productId, final String mac, final Action1<String> onNext, Action1<Throwable> onError) {
            // An unbound device gives no callback at all; only a failed request reaches onError.
            ApiBind.getInstance().isBind(productId, mac).filter(bound -> Boolean.TRUE.equals(bound))
                    .subscribe(bound -> onNext.call(mac), onError);
        }
    }

    /** Hooks for a run of automated bind tests: the scan results and the failure dialogs, logged. */
    public static class TestApi {

        public void scanResult(DeviceProductBean... devices) {
            Logc.i("bind test: scan result " + Arrays.toString(devices));
        }

        public void scanFailed(BaseAbstractDialog.CommonDialogCallBack callBack) {
            Logc.i("bind test: scan failed dialog " + callBack);
        }

        public void bindFailed(BaseAbstractDialog.CommonDialogCallBack callBack) {
            Logc.i("bind test: bind failed dialog " + callBack);
        }
    }

    /** The phone's Wi-Fi, with the password last given for it. */
    public static class WiFiInputApi {

        private SharedPreferences passwords() {
            return AppDelegate.getAppContext().getSharedPreferences("bind_wifi", Context.MODE_PRIVATE);
        }

        public SSidInfoBean getCurrentWiFiInfo() {
            String ssid = WifiUtils.getSSid(AppDelegate.getAppContext());
            // The password is null for a network never saved. Passwords are keyed by SSID, so
            // networks sharing a name share one password.
            return new SSidInfoBean(ssid, passwords().getString(ssid, null));
        }

        public void saveWiFiInfo(SSidInfoBean wifi) {
            // Overwrites any password kept under the same SSID.
            passwords().edit().putString(wifi.getSsid(), wifi.getPass()).apply();
        }
    }
}
