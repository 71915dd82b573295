package com.calsalio.bind.logic.sdk;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;
import com.calsalio.bind.BindTests;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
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


@RunWith(CloudTestRunner.class)
public class BindApiTest {
    /**
     * One bind API instance from the singleton, shared with other tests, which is why tearDown
     * releases it.
     */
    private final BindApi bindApi = HeTBindApi.getInstance().getBindApi();
    private BindTests.Listener events;
    private WifiDevice device;

    @Before
    public void setUp() {
        events = BindTests.listen();
    }

    @After
    public void tearDown() {
        HeTBindApi.getInstance().release();
        // Tests lower the bind timeout to 3 to force failures, so it is put back to 100 and later
        // tests do not inherit the low value.
        bindApi.setBindTimeOut(100);
        UdpDataManager.getInstance().unBind(RuntimeEnvironment.getApplication());
        // Only the first test creates a device.
        if (device != null) {
            device.close();
        }
    }

    /** Smartlink gives a waiting Wi-Fi device the router, the LAN finds it, the cloud binds it and it is told its key, in four steps. */
    @Test
    public void bindsAWiFiDeviceFoundOnTheLan() throws Exception {
        device = new WifiDevice("C8FD19000011", "key", 11, 2).waitForRouter();
        bindApi.startScan(Robolectric.setupActivity(Activity.class), product(3001), new SSidInfoBean("Home", "secret"));
        DeviceProductBean found = await(() -> events.found);
        assertEquals("Home/secret", device.getRouter());
        assertEquals("C8FD19000011", found.getDeviceMacAddr());
        assertEquals(0x0b, found.getProtocolVersion());
        bindApi.bind(found);
        DeviceBean bound = await(() -> events.bound);
        assertEquals("C8FD19000011", bound.getMacAddress());
        assertEquals(bound.getUserKey(), device.getServerKey());
        // Progress is reported in four steps of 25, ending at 100 when the bind succeeds.
        assertEquals("[25, 50, 75, 100]", events.steps.toString());
    }

    /** The cloud is asked for the bind state until the device is online; a device never online times the bind out. */
    @Test
    public void bindStateIsPolledUntilTheDeviceIsOnlineOrTheBindTimesOut() throws Exception {
        DeviceProductBean product = product(3001);
        product.setDeviceMacAddr("C8FD19000012");
        bindApi.qrbind(product);
        await(() -> events.steps.contains(75));
        // After step 75 the bind is polling the cloud; the pause shows that no bind is reported
        // while the device is offline.
        Thread.sleep(1500);
        assertNull(events.bound);
        BindEndpoints.online("C8FD19000012", "");
        assertEquals("C8FD19000012", await(() -> events.bound).getMacAddress());

        HeTBindApi.getInstance().release();
        // A fresh MAC that the cloud never marks online, with a short timeout, so polling can only
        // end in the timeout failure.
        bindApi.setBindTimeOut(3);
        product.setDeviceMacAddr("C8FD19000013");
        bindApi.qrbind(product);
        assertEquals("bind time out", await(() -> events.failed));
    }

    /** A HET AP module's refused bind is retried only until the bind times out. */
    @Test
    public void refusedApBindIsRetriedOnlyUntilTheBindTimesOut() throws Exception {
        DeviceProductBean product = product(3001);
        product.setDeviceMacAddr("C8FD19000014");
        product.setModuleId(ModuleId.HET_AP_MODULEID);
        product.setBindCode("never-online");
        bindApi.setBindTimeOut(3);
        bindApi.qrbind(product);
        assertEquals("bind time out", await(() -> events.failed));
        // After the failure, a second of settling lets any request already in flight land. The
        // last bind request is then taken; if none follows within 1.5 s, the retries stopped with
        // the timeout.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        Cloud.Request last = Cloud.last("/v1/device/bind");
        long later = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > later);
        assertSame(last, Cloud.last("/v1/device/bind"));
    }
}
