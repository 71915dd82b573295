package com.calsalio.bind.ui.ui;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.next;
import static com.calsalio.bind.BindTests.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTests;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.bean.ProductLine;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.cloud.BindEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.udp.core.UdpDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A hotspot (AP) device bound as a user binds it from the catalogue: a hot product or a category's,
 * the router's password, the device's row in the scan; the phone is back on its router after.
 */
@RunWith(CloudTestRunner.class)
public class CatalogueBindTest {
    private DeviceBean bound;
    private WifiDevice device;

    @Before
    public void setUp() {
        BindTests.listen();
        // Points the internet probe at the test cloud's host, so the check made after rejoining
        // the router reaches it.
        System.setProperty("bind.internet.probe", Cloud.host());
    }

    @After
    public void tearDown() {
        HeTBindApi.getInstance().release();
        UdpDataManager.getInstance().unBind(RuntimeEnvironment.getApplication());
        // The device is closed with no null check, so every test must assign it.
        device.close();
    }

    /** The catalogue as the app opens it, with the phone on its router and the device's hotspot in range. */
    private DeviceTypeActivity catalogue(String hotspot) {
        BindTests.wifi("Home", "Home/00:11:22:33:44:55", hotspot);
        Activity app = Robolectric.setupActivity(Activity.class);
        // Only success is recorded; a failure shows only as bound staying null.
        HetBindUiSdkManager.getInstance().startBind(app, new IBindCallBack() {
            public void onSucess(DeviceBean deviceBean, int type) { bound = deviceBean; }
            public void onFaild(Throwable throwable) { }
        }, new ScanHeadIconConfigBean(true, ProductLine.BEAUTY));
        // The catalogue is the screen the app starts through HetBindUiSdkManager, not one set up
        // on its own.
        return next(app, DeviceTypeActivity.class);
    }

    /** Categories, a type, then its product in the picker. */
    private SelectPicPopupWindow category(DeviceTypeActivity catalogue, String type, String product) {
        catalogue.findViewById(R.id.bind_category_scan).performClick();
        DeviceTypeInCategoryActivity categories = next(catalogue, DeviceTypeInCategoryActivity.class);
        await(() -> row(categories, type)).performClick();
        SelectPicPopupWindow picker = next(categories, SelectPicPopupWindow.class);
        await(() -> row(picker, product)).performClick();
        return picker;
    }

    /** From the product chosen: the router's password, the scan, the device's row; the device bound. */
    private DeviceBean bind(Activity chosen, String mac) {
        DeviceInputWiFiActivity wifi = next(chosen, DeviceInputWiFiActivity.class);
        ((EditText) wifi.findViewById(R.id.bind_wifi_password)).setText("secret");
        wifi.findViewById(R.id.bind_wifi_next).performClick();
        DeviceScanActivity scan = next(wifi, DeviceScanActivity.class);
        // The scan list shows the MAC in lower case.
        await(() -> row(scan, mac.toLowerCase())).performClick();
        await(() -> bound);
        assertEquals("Home/secret", device.getRouter());
        // The phone must be back on its router once the device exchange is over.
        assertEquals("Home", WifiUtils.getSSid(scan));
        assertEquals(mac, bound.getMacAddress());
        return bound;
    }

    /** 19.1: the kettle (hybrid module), the first bind, goes on through its hotspot though its smartlink was answered. */
    @Test
    public void kettleBindsThroughItsHotspot() throws Exception {
        device = new WifiDevice("C8FD19000153", "key", 14, 1).waitForRouter();
        DeviceBean kettle = bind(category(catalogue("HET-0e01_000e01/c8:fd:19:00:01:53"), "Kettles", "Kettle"), "C8FD19000153");
        // A bind code equal to the one reported online shows the hotspot path ran, though
        // smartlink had been answered.
        assertEquals(BindEndpoints.online.get("C8FD19000153"), BindEndpoints.binds.get(kettle.getDeviceId()).bindCode);
    }

    /** 19.2: the humidifier (older AP module) is reported once the exchange is over, the phone back on its router. */
    @Test
    public void humidifierBindsWithThePhoneBackOnItsRouter() throws Exception {
        device = new WifiDevice("C8FD19000109", "key", 13, 1).waitForRouter();
        bind(category(catalogue("HET-OLD_000d01/c8:fd:19:00:01:09"), "Humidifiers", "Humidifier"), "C8FD19000109");
    }

    /** 19.3: a hot AP product (the air purifier) finds its hotspot by its name and joins it with its password. */
    @Test
    public void hotApProductBindsThroughItsHotspot() throws Exception {
        device = new WifiDevice("C8FD19000170", "key", 12, 18).waitForRouter();
        DeviceTypeActivity catalogue = catalogue("HET-AP_000c12/c8:fd:19:00:01:70");
        // A hot product is picked straight from the catalogue, so the catalogue itself leads to
        // the Wi-Fi page.
        await(() -> row(catalogue, "Air purifier")).performClick();
        bind(catalogue, "C8FD19000170");
    }
}
