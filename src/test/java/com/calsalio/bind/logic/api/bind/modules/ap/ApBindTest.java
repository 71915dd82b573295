package com.calsalio.bind.logic.api.bind.modules.ap;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTests;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.BindApi;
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
 * The hotspot (AP) modules: the phone joins the hotspot of the device found, sends it the router in
 * 0x8100, and rejoins the router once the device answers 0x8200; the cloud binds the device when it
 * is online.
 */
@RunWith(CloudTestRunner.class)
public class ApBindTest {
    private final BindApi bindApi = HeTBindApi.getInstance().getBindApi();
    private BindTests.Listener events;
    private WifiDevice device;

    @Before
    public void setUp() {
        events = BindTests.listen();
        // Points the internet probe at the test cloud's host, so the check made after rejoining
        // the router reaches it.
        System.setProperty("bind.internet.probe", Cloud.host());
    }

    @After
    public void tearDown() {
        HeTBindApi.getInstance().release();
        UdpDataManager.getInstance().unBind(RuntimeEnvironment.getApplication());
        // The device is closed with no null check, so every test must assign it before binding.
        device.close();
    }

    private DeviceBean bind(int productId, String hotspot) throws Exception {
        // The phone sees its router "Home" and the device's hotspot, each given as name/address.
        BindTests.wifi("Home", "Home/00:11:22:33:44:55", hotspot);
        bindApi.startScan(Robolectric.setupActivity(Activity.class), product(productId), new SSidInfoBean("Home", "secret"));
        bindApi.bind(await(() -> events.found));
        DeviceBean bound = await(() -> events.bound);
        assertEquals("Home/secret", device.getRouter());
        return bound;
    }

    /** HET AP: type and subtype come from the hotspot's SSID; the device gets a bind code and is bound with it. */
    @Test
    public void hetApModuleBindsWithABindCode() throws Exception {
        device = new WifiDevice("C8FD19000070", "key", 12, 18).waitForRouter();
        DeviceBean bound = bind(3002, "HET-AP_000c12/c8:fd:19:00:00:70");
        assertEquals(18, events.found.getDeviceSubtypeId());
        assertEquals(12, bound.getDeviceTypeId());
        assertEquals("C8FD19000070", bound.getMacAddress());
        // The bind code the cloud recorded is the one the device reported on going online.
        assertEquals(BindEndpoints.online.get("C8FD19000070"), BindEndpoints.binds.get(bound.getDeviceId()).bindCode);
    }

    /** The older AP module sends the router without a bind code; the device is bound by its MAC. */
    @Test
    public void olderApModuleBindsWithoutABindCode() throws Exception {
        device = new WifiDevice("C8FD19000009", "key", 13, 1).waitForRouter();
        DeviceBean bound = bind(3003, "HET-OLD_000d01/c8:fd:19:00:00:09");
        assertEquals("C8FD19000009", bound.getMacAddress());
        assertNull(BindEndpoints.binds.get(bound.getDeviceId()).bindCode);
    }

    /** Hybrid: smartlink runs until a device hotspot is found, then the AP path binds it with a bind code. */
    @Test
    public void hybridModuleGoesOnThroughTheHotspot() throws Exception {
        device = new WifiDevice("C8FD19000053", "key", 14, 1).waitForRouter();
        // 000e01 gives type 14, subtype 1; the hotspot is what moves the bind from smartlink to
        // the AP path.
        DeviceBean bound = bind(3004, "HET-0e01_000e01/c8:fd:19:00:00:53");
        assertEquals("C8FD19000053", bound.getMacAddress());
        assertEquals(8, BindEndpoints.binds.get(bound.getDeviceId()).bindCode.length());
    }
}
