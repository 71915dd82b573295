package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static com.calsalio.bluetoothbase.BleTests.connect;
import static com.calsalio.test.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The JSON-style devices: replies reach the caller through its IBleModelParse.
 */
@RunWith(CloudTestRunner.class)
public class HetPubBleDeviceTest {
    private static final String MAC = "C8:FD:19:00:00:07";
    private final List<String> received = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    private final IBleModelParse model = new IBleModelParse() {
        // Only the JSON length goes into the frame, as a single byte; enough to see that a frame
        // was built.
        public byte[] parseJsonToByte(int cmd, String json) { return new byte[]{(byte) json.length()}; }
        public String parseByteToJson(int cmd, byte[] data) { return cmd + ":" + HexUtil.encodeHexStr(data); }
    };
    private final IReceiveCallback<String> receiveCallback = new IReceiveCallback<String>() {
        // The LISTEN_OK answer is recorded as "listening", so notify set-up can be told apart from
        // data replies.
        public void onReceive(String data, int cmd) { received.add(cmd == HetPubBleDevice.LISTEN_OK ? "listening" : data); }
        public void onReceiveFail(String msg, int cmd) { received.add("fail " + msg); }
    };
    private final ISendCallback<String> sendCallback = new ISendCallback<String>() {
        public void onSendSuccess(String frame, int cmd) { sent.add(frame); }
        public void onSendFail(String msg, int cmd) { sent.add("fail " + msg); }
    };
    private Context app;
    private BleDeviceStandIn device;
    private BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        app = bluetoothOn();
        device = new BleDeviceStandIn(MAC);
    }

    @After
    public void tearDown() throws Exception {
        gatt.disconnect();
        await(() -> !device.isConnected());
    }

    @Test
    public void pubDeviceBindsAndReadsRealTimeData() throws Exception {
        gatt = connect(device);
        HetPubBleDevice pubDevice = new HetPubBleDevice(app, model, MAC);
        pubDevice.setNotify(receiveCallback, false);
        await(() -> received.contains("listening") && device.frames().size() == 1);
        pubDevice.bind(sendCallback);
        await(() -> sent.size() == 1);
        // The bind reply is the second entry, after "listening"; its payload is the MAC
        // hex-encoded without colons, c8fd19000007.
        assertEquals(HetPubBleDevice.DEVICE_BIND + ":c8fd19000007", received.get(1));
        // Bytes 4-5 of the frame reported to onSendSuccess are a0 32, the BIND_DEV word in
        // CmdConstant.
        assertTrue(sent.get(0).startsWith("3a000a00a032"));
        // The real-time data is set before asking, so the reply payload is 1122.
        device.setRealTimeData(new byte[]{0x11, 0x22});
        pubDevice.getRealData(sendCallback);
        await(() -> received.size() == 3);
        assertEquals(HetPubBleDevice.GET_REAL_DATA + ":1122", received.get(2));
    }

    @Test
    public void oldDeviceAnswersInLegacyFrames() throws Exception {
        device.legacy(true);
        device.setRealTimeData(new byte[]{0x33});
        gatt = connect(device);
        HetPubOldBleDevice oldDevice = new HetPubOldBleDevice(model);
        oldDevice.setNotify(receiveCallback);
        await(() -> device.frames().size() == 1);
        oldDevice.getRealData(sendCallback, new byte[]{1, 2}, (byte) 8, new byte[]{24, 1, 2, 3, 4, 5});
        await(() -> sent.size() == 1);
        // Only the first two characters are compared, which holds while GET_REAL_DATA is a
        // one-digit number followed by the colon.
        assertEquals(HetPubOldBleDevice.GET_REAL_DATA + ":", received.get(0).substring(0, 2));
        assertTrue(received.get(0).endsWith("000133"));
        assertEquals((byte) 0xF2, device.frames().get(1)[0]);

        oldDevice.sendConfigData(sendCallback, new byte[]{1, 2}, (byte) 8, new byte[]{24, 1, 2, 3, 4, 5});
        await(() -> sent.size() == 2);
        // The newest frame is the config one; its command word sits in bytes 4-5.
        byte[] config = device.frames().get(device.frames().size() - 1);
        assertArrayEquals(new byte[]{0x00, 0x40}, Arrays.copyOfRange(config, 4, 6)); // configure, not clear the history
    }
}
