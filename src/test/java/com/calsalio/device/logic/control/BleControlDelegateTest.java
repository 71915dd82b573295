package com.calsalio.device.logic.control;

import android.os.Looper;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.Cloud;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static com.calsalio.test.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class BleControlDelegateTest {
    private static final String MAC = "C8:FD:19:00:00:04";
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each send outcome is logged as a plain word, so the test can await it.
     */
    private final ICtrlCallback callback = new ICtrlCallback() {
        @Override
        public void onSucess() {
            events.add("sent");
        }

        @Override
        public void onFailed(Throwable e) {
            events.add("failed");
        }

        @Override
        public void onProtocolError(Throwable e) {
            events.add("protocol error");
        }
    };

    /** A delegate for a BLE device of product 3004, its events written into a list as a screen would show them. */
    private static BleControlDelegate delegate(String mac, List<String> into) {
        AuthModel auth = new AuthModel();
        // The access token from the fake cloud's login is installed before the delegate is
        // created.
        auth.setAccessToken(Cloud.login("13800000006"));
        TokenManager.getInstance().setAuthModel(auth);
        JsonObject bean = new JsonObject();
        // The fields go through Gson into DeviceBean, so the keys must match its field names.
        bean.addProperty("deviceId", "ble-" + mac);
        bean.addProperty("macAddress", mac);
        bean.addProperty("productId", 3004);
        bean.addProperty("deviceTypeId", 13);
        bean.addProperty("deviceSubtypeId", 1);
        bean.addProperty("moduleType", 2);
        BleControlDelegate delegate = new BleControlDelegate();
        delegate.setOnUpdateBleDataInView(new OnUpdateBleDataInView() {
            @Override
            protected void onUpdateData(int type, byte[] value) {
            }

            @Override
            protected void onUpdateJson(int type, String json) {
                // The type is logged in hex, so RUN_DATA_DEV 0xA001 shows as "a001".
                into.add(Integer.toHexString(type) + " " + json);
            }

            @Override
            protected void onDeviceOffline() {
                into.add("offline");
            }

            @Override
            protected void onDeviceError(String errorMsg) {
                into.add("error " + errorMsg);
            }

            @Override
            protected void onDeviceOk(String mac) {
                into.add("ready");
            }

            @Override
            protected void onDeviceOnline() {
                into.add("online");
            }

            @Override
            protected void onDeviceReconnect() {
            }

            @Override
            protected void onPowerChange(int value) {
                into.add("power " + value);
            }
        });
        // The delegate is started with a BleConfig whose second argument is null.
        delegate.onCreate(new BleConfig(new Gson().fromJson(bean, DeviceBean.class), null));
        return delegate;
    }

    @Test
    public void aBleDeviceIsControlledThroughItsProtocol() throws Exception {
        bluetoothOn();
        BleDeviceStandIn device = new BleDeviceStandIn(MAC);
        BleControlDelegate delegate = delegate(MAC, events);
        try {
            // Both online and ready must be seen before anything is pushed or sent.
            await(() -> events.contains("online") && events.contains("ready"));
            assertEquals("0", Cloud.last("/v1/device/protoManage/getProtocolListByProductId").get("protocolDate"));

            // The pushed bytes 36 and 41 must come back under 0xA001 as JSON with temperature 36
            // and moisture 41, decoded by the fetched protocol.
            device.push(new byte[]{36, 41});
            await(() -> events.contains("a001 {\"temperature\":36,\"moisture\":41}"));

            // 0x40 is the CONFIG_DATA word; the JSON is encoded as level, then name.
            delegate.send("{\"level\":3,\"name\":\"calm\"}", 0x40, callback);
            await(() -> events.contains("sent"));
            byte[] frame = device.frames().get(device.frames().size() - 1);
            // The payload starts after the two command-word bytes at 4-5: level 3 as one byte,
            // then the four ASCII bytes of "calm".
            assertArrayEquals(new byte[]{3, 'c', 'a', 'l', 'm'}, Arrays.copyOfRange(frame, 6, frame.length));
            // The device's answer word, 0x40 + 0xA000 = 0xA040, reaches the view with the same
            // JSON.
            assertTrue(events.contains("a040 {\"level\":3,\"name\":\"calm\"}"));

            device.setBattery(64);
            // A battery change reaches onPowerChange as the plain value 64.
            await(() -> events.contains("power 64"));

            Thread.sleep(1000); // past the send throttle's window
            // Level 300 does not fit the one byte that level 3 took above, so the send must end in
            // a protocol error rather than in onFailed.
            delegate.send("{\"level\":300,\"name\":\"calm\"}", 0x40, callback);
            await(() -> events.contains("protocol error"));
        } finally {
            // Destroying in finally, then idling the main looper, ends the delegate's connection
            // and posted work even when an assertion fails.
            delegate.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A delegate destroyed while another one still lives hears no more of its device. */
    @Test
    public void aDestroyedDelegateHearsNoMoreOfItsDevice() throws Exception {
        bluetoothOn();
        BleDeviceStandIn device = new BleDeviceStandIn(MAC);
        new BleDeviceStandIn("C8:FD:19:00:00:05");
        List<String> closedEvents = new CopyOnWriteArrayList<>();
        BleControlDelegate closed = delegate(MAC, closedEvents);
        BleControlDelegate open = null;
        try {
            await(() -> closedEvents.contains("ready"));
            // The second delegate starts only after the first is ready, so both are live together
            // before one is destroyed.
            open = delegate("C8:FD:19:00:00:05", events);
            await(() -> events.contains("ready"));
            closed.onDestroy();
            device.push(new byte[]{36, 41});
            // Waits a full second by polling the clock, giving any stray delivery time to arrive
            // before the negative check.
            long settled = System.currentTimeMillis() + 1000;
            await(() -> System.currentTimeMillis() > settled);
            assertFalse(closedEvents.toString().contains("a001"));
        } finally {
            if (open != null) {
                open.onDestroy();
            }
            // closed is destroyed again here, so it is torn down even when the test fails before
            // the first call.
            closed.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
