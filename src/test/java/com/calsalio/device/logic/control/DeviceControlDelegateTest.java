package com.calsalio.device.logic.control;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.xml.protocol.ProtocolManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(CloudTestRunner.class)
public class DeviceControlDelegateTest {

    /**
     * Endpoint whose last request shows the productId and protocolDate a delegate asked for.
     */
    private static final String PROTOCOLS = "/v1/device/protoManage/getProtocolListByProductId";
    /**
     * Copy-on-write lists let callbacks add entries while await conditions stream over them, with
     * no ConcurrentModificationException.
     */
    private final List<DeviceControlDelegate> delegates = new CopyOnWriteArrayList<>();
    private final List<String> updates = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final ICtrlCallback callback = new ICtrlCallback() {
        @Override
        public void onSucess() {
            results.add("ok");
        }

        @Override
        public void onFailed(Throwable e) {
            results.add(e);
        }

        @Override
        public void onProtocolError(Throwable e) {
            // Protocol errors are recorded as text so that they can be told apart from failures
            // held as Throwables.
            results.add("protocol " + e.getMessage());
        }
    };

    @Before
    public void logIn() {
        AuthModel auth = new AuthModel();
        auth.setAccessToken(Cloud.login("13800000005"));
        // The delegate's cloud requests read the token from TokenManager, so it must be set before
        // any open().
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void tearDown() {
        for (DeviceControlDelegate delegate : delegates) {
            delegate.onDestroy();
        }
    }

    /** Binds a device in the cloud and opens its control, as the device page does. */
    private DeviceControlDelegate open(String deviceId, String mac, int productId, String deviceCode) {
        JsonObject bean = new JsonObject();
        bean.addProperty("deviceId", deviceId);
        bean.addProperty("macAddress", mac);
        bean.addProperty("productId", productId);
        bean.addProperty("deviceTypeId", 11);
        bean.addProperty("deviceSubtypeId", 2);
        bean.addProperty("deviceCode", deviceCode);
        bean.addProperty("userKey", "key-" + deviceId);
        bean.addProperty("moduleType", 1);
        DeviceEndpoints.devices.put(deviceId, bean);
        DeviceControlDelegate delegate = new DeviceControlDelegate();
        delegates.add(delegate);
        delegate.onCreate(new Gson().fromJson(bean, DeviceBean.class), null);
        // The listener and the interval are set before onResume so the first polls are reported at
        // the short interval.
        delegate.setOnUpdateInView(new OnUpdateInView() {
            @Override
            protected void onUpdateConfig(String para) {
                updates.add("config " + para);
            }

            @Override
            protected void onUpdateRun(String para) {
                updates.add("run " + para);
            }

            @Override
            protected void onUpdateWarm(String para) {
                updates.add("error " + para);
            }

            @Override
            protected void onDeviceOffline() {
                updates.add("offline");
            }

            @Override
            protected void onDeviceError(String errorMsg) {
                updates.add("no device");
            }

            @Override
            protected void onDeviceOnline() {
                updates.add("online");
            }
        });
        delegate.setInterval(200);
        delegate.onResume();
        return delegate;
    }

    @Test
    public void aWifiDeviceIsControlledOverTheLanAndElseThroughTheCloud() throws Exception {
        WifiDevice device = new WifiDevice("AABBCCDDEE06", "key-wifi-6", 11, 2);
        try {
            DeviceControlDelegate delegate = open("wifi-6", "aabbccddee06", 3001, "wifi-3001");
            MainLooper.await(() -> UdpDataManager.getInstance().isLanOnline("AABBCCDDEE06") && ProtocolManager.getInstance().isLoad());
            delegate.send("{\"power\":1,\"mode\":2}", callback);
            MainLooper.await(() -> results.contains("ok") && updates.contains("error {\"fault\":0}"));
            // Over the LAN, the device's stored config becomes {1, 2}, the values of power 1 and
            // mode 2.
            assertArrayEquals(new byte[]{1, 2}, device.getConfig());
            assertTrue(updates.contains("config {\"power\":1,\"mode\":2}"));
            assertTrue(updates.contains("run {\"power\":1,\"mode\":2,\"commands\":1}"));

            device.setOnline(false);
            MainLooper.await(() -> !UdpDataManager.getInstance().isLanOnline("AABBCCDDEE06"));
            Thread.sleep(1000);
            delegate.send("{\"power\":0,\"mode\":3}", callback);
            // The cloud's answers come back through Gson's Object, so their numbers are doubles.
            // The command's answer, config, run and error data come by separate requests, in any order.
            MainLooper.await(() -> results.size() == 2 && updates.contains("run {\"power\":0.0,\"mode\":3.0,\"commands\":1.0}")
                    && updates.contains("config {\"power\":0.0,\"mode\":3.0}") && updates.contains("error {}"));
            assertEquals("[ok, ok]", results.toString());
            // The device's config is still {1, 2}, which shows the second command did not go over
            // the LAN.
            assertArrayEquals(new byte[]{1, 2}, device.getConfig());

            DeviceEndpoints.offline.add("wifi-6");
            MainLooper.await(() -> updates.contains("offline"));
            DeviceEndpoints.offline.remove("wifi-6");
            MainLooper.await(() -> updates.contains("online"));
        } finally {
            device.close();
        }
    }

    @Test
    public void theProductsCapabilitiesDecideTheDataPolledAndTheWay() throws Exception {
        DeviceControlDelegate delegate = open("wifi-7", "AABBCCDDEE07", 3002, "wifi-3002");
        // Waits until the capabilities have arrived, that is, until getDeviceConfig is non-null.
        MainLooper.await(() -> delegate.getDeviceConfig());
        assertEquals(1, delegate.getDeviceConfig().getRomupdate());
        assertEquals(1, delegate.getDeviceConfig().getDevicedata().getErrordata());
        // Polls begun before the capabilities came may still answer: wait them out.
        for (int i = 0; i < 2; i++) {
            updates.clear();
            MainLooper.await(() -> updates.stream().filter(u -> u.startsWith("run")).count() >= 2);
        }
        // The list of updates serves as the failure message; with this product's capabilities, no
        // error data is reported once the early polls are over.
        assertFalse(updates.toString(), updates.stream().anyMatch(u -> u.startsWith("error")));
        delegate.send("{\"power\":1,\"mode\":1}", callback);
        MainLooper.await(() -> results.contains("ok"));
        // The command goes through the cloud's config/set endpoint with this device's id.
        assertEquals("wifi-7", Cloud.last("/v1/device/config/set").get("deviceId"));
    }

    @Test
    public void theProtocolIsLoadedOnceAndGivesThePageItsConfig() throws Exception {
        DeviceControlDelegate delegate = open("wifi-8", "AABBCCDDEE08", 3003, "wifi-3003");
        assertEquals("{\"power\":0,\"mode\":1}", MainLooper.await(delegate::getConfigJson));
        // The first load for product 3003 asks with protocolDate "0".
        assertEquals("0", Cloud.last(PROTOCOLS).get("protocolDate"));
        open("wifi-9", "AABBCCDDEE09", 3003, "wifi-3003");
        // A second device of the same product asks with a non-zero protocolDate, and the first
        // delegate keeps the same config.
        MainLooper.await(() -> "1500000000000".equals(Cloud.last(PROTOCOLS).get("protocolDate")));
        assertEquals("3003", Cloud.last(PROTOCOLS).get("productId"));
        assertEquals("{\"power\":0,\"mode\":1}", delegate.getConfigJson());
    }
}
