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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class BleControlDelegateTest {
    private static final String MAC = "C8:FD:19:00:00:04";
    /**
     * Callbacks may land on other threads while await polls this list, so it is copy-on-write.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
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

    @Test
    public void aBleDeviceIsControlledThroughItsProtocol() throws Exception {
        bluetoothOn();
        BleDeviceStandIn device = new BleDeviceStandIn(MAC);
        AuthModel auth = new AuthModel();
        // The delegate asks the cloud for the product's protocol, so a signed-in token must be set
        // before onCreate.
        auth.setAccessToken(Cloud.login("13800000006"));
        TokenManager.getInstance().setAuthModel(auth);
        JsonObject bean = new JsonObject();
        bean.addProperty("deviceId", "ble-1");
        bean.addProperty("macAddress", MAC);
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
                events.add(Integer.toHexString(type) + " " + json);
            }

            @Override
            protected void onDeviceOffline() {
                events.add("offline");
            }

            @Override
            protected void onDeviceError(String errorMsg) {
                events.add("error " + errorMsg);
            }

            @Override
            protected void onDeviceOk(String mac) {
                events.add("ready");
            }

            @Override
            protected void onDeviceOnline() {
                events.add("online");
            }

            @Override
            protected void onDeviceReconnect() {
            }

            @Override
            protected void onPowerChange(int value) {
                events.add("power " + value);
            }
        });
        delegate.onCreate(new BleConfig(new Gson().fromJson(bean, DeviceBean.class), null));
        try {
            // "online" and "ready" come from separate callbacks in no fixed order, so the test
            // waits for both.
            await(() -> events.contains("online") && events.contains("ready"));
            // The first protocol request of a fresh run carries date 0, since no protocol is
            // loaded yet.
            assertEquals("0", Cloud.last("/v1/device/protoManage/getProtocolListByProductId").get("protocolDate"));

            // The bytes 36 and 41 are parsed through the protocol into
            // {"temperature":36,"moisture":41}, shown with type a001.
            device.push(new byte[]{36, 41});
            await(() -> events.contains("a001 {\"temperature\":36,\"moisture\":41}"));

            delegate.send("{\"level\":3,\"name\":\"calm\"}", 0x40, callback);
            await(() -> events.contains("sent"));
            byte[] frame = device.frames().get(device.frames().size() - 1);
            assertArrayEquals(new byte[]{3, 'c', 'a', 'l', 'm'}, Arrays.copyOfRange(frame, 6, frame.length));
            // Sent data is also reported to the view: command 0x40 shows as type a040.
            assertTrue(events.contains("a040 {\"level\":3,\"name\":\"calm\"}"));

            device.setBattery(64);
            await(() -> events.contains("power 64"));

            Thread.sleep(1000); // past the send throttle's window
            // Level 300 does not fit the one byte level takes in the frame above, so the send ends
            // in onProtocolError, not onFailed.
            delegate.send("{\"level\":300,\"name\":\"calm\"}", 0x40, callback);
            await(() -> events.contains("protocol error"));
        } finally {
            // Destroying the delegate posts work to the main looper; idling runs it before the
            // next test.
            delegate.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
