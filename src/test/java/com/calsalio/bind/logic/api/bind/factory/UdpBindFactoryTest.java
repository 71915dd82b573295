package com.calsalio.bind.logic.api.bind.factory;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.modules.wifi.WiFiModuleImpl;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.udp.core.UdpDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(CloudTestRunner.class)
public class UdpBindFactoryTest {

    /** A Wi-Fi device on the LAN is found only when its type and subtype are the product's, as a copy with its address. */
    @Test
    public void findsOnlyDevicesOfTheProductSought() throws Exception {
        WifiDevice device = new WifiDevice("C8FD19000021", "key", 11, 2);
        Activity activity = Robolectric.setupActivity(Activity.class);
        WiFiModuleImpl module = new WiFiModuleImpl();
        // A copy-on-write list, since the scan callback and the assertions may run on different
        // threads.
        List<DeviceProductBean> found = new CopyOnWriteArrayList<>();
        DeviceProductBean other = product(3001);
        other.setDeviceSubtypeId(3);
        module.startScan(new BindBean<>(activity, other), devices -> found.addAll(Arrays.asList(devices))).subscribe();
        // The sleep gives the mismatched scan time to hear the device, and idling the main looper
        // runs any posted callback, so the empty check does not pass merely by running early.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(found.isEmpty());

        DeviceProductBean sought = product(3001);
        module.startScan(new BindBean<>(activity, sought), devices -> found.addAll(Arrays.asList(devices))).subscribe();
        DeviceProductBean copy = await(() -> found.isEmpty() ? null : found.get(0));
        assertNotSame(sought, copy);
        assertEquals("C8FD19000021", copy.getDeviceMacAddr());
        assertEquals("127.0.0.1", copy.getIp());
        // The port is the udp.port system property, or 49999 when it is unset.
        assertEquals((int) Integer.getInteger("udp.port", 49999), copy.getPort());
        module.stopScan();
        module.stopBind();
        UdpDataManager.getInstance().unBind(activity);
        device.close();
    }
}
