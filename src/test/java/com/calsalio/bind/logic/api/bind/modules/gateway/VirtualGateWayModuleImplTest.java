package com.calsalio.bind.logic.api.bind.modules.gateway;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTests;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.stubs.devices.GatewayStandIn;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CloudTestRunner.class)
public class VirtualGateWayModuleImplTest {

    /** The LAN gateway is polled until a device joins it; the device found is bound as a gateway device. */
    @Test
    public void findsAndBindsTheDeviceThatJoinsTheGateway() throws Exception {
        BindTests.Listener events = BindTests.listen();
        GatewayStandIn gateway = new GatewayStandIn();
        BindApi bindApi = HeTBindApi.getInstance().getBindApi();
        ServerInfoBean server = new ServerInfoBean("127.0.0.1", (short) 9000, 3005);
        server.setLocalServerIp("127.0.0.1");
        bindApi.setServerBean(server);
        bindApi.startScan(Robolectric.setupActivity(Activity.class), product(3005), null);
        // Letting the poll run and the main looper drain before any device joins checks that an
        // empty gateway is not reported as a failure.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(events.failed);

        gateway.join(74, 2, 3005, "C8FD19000074");
        DeviceProductBean found = await(() -> events.found);
        assertEquals(2, found.getDeviceSubtypeId());
        bindApi.bind(found);
        DeviceBean bound = await(() -> events.bound);
        assertEquals(ModuleType.GATEWAY, found.getModuleType());
        assertEquals("C8FD19000074", bound.getMacAddress());
        HeTBindApi.getInstance().release();
        // The server bean is set on the shared bind API, so it is cleared for later tests.
        bindApi.setServerBean(null);
        gateway.close();
    }
}
