/*
 * Drives the BluetoothDeviceManager singleton against a BleDeviceStandIn at one MAC. connect()
 * monitors a device and waits for both its connect and ready events. request() sends one CmdInfo
 * by read or write and returns the first thing the shared callback received, either a CmdInfo or a
 * BleException. Because the manager outlives each test, tearDown disconnects the MAC, drains the
 * main looper, and restores the default time zone that some tests change.
 */
package com.calsalio.bluetoothoperate.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.callback.IHookCallBack;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static com.calsalio.test.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class BluetoothDeviceManagerTest {
    private static final String MAC = "C8:FD:19:00:00:01";
    private final BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
    /**
     * Connection events from connect(); a test may check them in any order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Filled by callback with a CmdInfo on success or the BleException on failure.
     */
    private final List<Object> results = new ArrayList<>();
    private final IBleCallback<CmdInfo> callback = new IBleCallback<CmdInfo>() {
        public void onSuccess(CmdInfo data, int type) { results.add(data); }
        public void onFailure(BleException exception) { results.add(exception); }
    };
    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context app;
    private BleDeviceStandIn device;

    @Before
    public void setUp() {
        app = bluetoothOn();
        device = new BleDeviceStandIn(MAC);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        manager.disconnect(MAC);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect(HetOpenPlatformBluetoothDevice bleDevice) {
        manager.monitor(new BluetoothDeviceState(bleDevice).setConnectCallback(new IDeviceConnectCallback() {
            public void onConnectSuccess(BluetoothGatt gatt, int status) { events.add("connected"); }
            public void onConnectFailure(BleException exception) { events.add("failed"); }
            public void onDisconnect(String mac) { events.add("disconnected"); }
            public void onReconnect(String mac) { }
            public void onDenied(String reason) { }
            public void onReady() { events.add("ready"); }
        }));
        // Waits for both events because their order is not assumed.
        await(() -> events.contains("ready") && events.contains("connected"));
    }

    private Object request(CmdInfo cmdInfo, boolean read) {
        // Cleared first so that results.get(0) is this request's answer and not a leftover one.
        results.clear();
        cmdInfo.setMac(MAC);
        cmdInfo.setBleTaskCallback(callback);
        if (read) manager.read(cmdInfo); else manager.write(cmdInfo);
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void sessionOverTheAesLink() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        device.encrypted(true);
        connect(new HetOpenPlatformBluetoothDevice(MAC));
        assertTrue(manager.isConnected(MAC));
        // With encryption on, the first frame written after connecting is 16 bytes longer than 6.
        assertEquals(16, device.frames().get(0).length - 6);

        // Command 35 is 0x23, and the answer comes back as 0xA000 plus it, 0xA023; command 34
        // (0x22) likewise answers as 0xA022.
        CmdInfo setTime = (CmdInfo) request(new CmdInfo().setCmd(35).setSendParameter(new byte[]{1}), false);
        assertEquals(0xA023, setTime.getCmd());
        byte[] sent = device.frames().get(device.frames().size() - 1);
        Calendar now = Calendar.getInstance();
        // Byte 6 is the first data byte, the parameter 1; the next bytes hold the year less 2000
        // and the month plus 1, since Calendar.MONTH counts from 0.
        assertEquals(1, sent[6]);
        assertEquals(now.get(Calendar.YEAR) - 2000, sent[7]);
        assertEquals(now.get(Calendar.MONTH) + 1, sent[8]);
        // Byte 14 holds the zone offset in hours: GMT+08:00 gives 8.
        assertEquals(8, sent[14]);
        CmdInfo time = (CmdInfo) request(new CmdInfo().setCmd(34), false);
        assertEquals(0xA022, time.getCmd());
        // The time read back starts with the nine bytes, 6 through 14, that the set-time frame
        // sent.
        assertArrayEquals(Arrays.copyOfRange(sent, 6, 15), Arrays.copyOf(time.getRawData(), 9));

        // Command 1011 returns its value in the receive packet, while 1013 and 1019 return text in
        // the raw data.
        assertArrayEquals(new byte[]{100}, (byte[]) ((CmdInfo) request(new CmdInfo().setCmd(1011), true)).getReceivePacket());
        assertEquals("SD-100", new String(((CmdInfo) request(new CmdInfo().setCmd(1013), true)).getRawData()));
        assertEquals("CERT-1", new String(((CmdInfo) request(new CmdInfo().setCmd(1019), true)).getRawData()));

        // The silent device never answers: the first idle delivers nothing, and the 5 seconds
        // after it pass the timeout, which arrives as a TimeoutException.
        device.setSilent(true);
        results.clear();
        manager.write(new CmdInfo(callback).setCmd(34).setMac(MAC));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(results.get(0) instanceof TimeoutException);
    }

    /** A phone in a zone with a named abbreviation tells the device its offset. */
    @Test
    public void setTimeSendsTheOffsetOfANamedZone() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        connect(new HetOpenPlatformBluetoothDevice(MAC));
        request(new CmdInfo().setCmd(35).setSendParameter(new byte[]{1}), false);
        // The named zone Asia/Shanghai still yields 8 in byte 14.
        assertEquals(8, device.frames().get(device.frames().size() - 1)[14]);
    }

    @Test
    public void pushedDataAndBatteryReachSubscribers() throws Exception {
        HetOpenPlatformBluetoothDevice bleDevice = new HetOpenPlatformBluetoothDevice(MAC);
        // Subscriptions are registered before connect so that pushes arriving right after the link
        // is up are routed; 0xA001 gets pushed data and 1011 the battery level.
        bleDevice.subscribe(new CmdInfo(callback).setCmd(0xA001));
        bleDevice.subscribe(new CmdInfo(callback).setCmd(1011));
        connect(bleDevice);
        device.push(new byte[]{7, 8});
        await(() -> results.size() == 1);
        assertArrayEquals(new byte[]{7, 8}, ((CmdInfo) results.get(0)).getRawData());
        await(() -> device.runAcks() == 1);
        device.setBattery(55);
        await(() -> results.size() == 2);
        // A battery of 55 reaches the 1011 subscriber as the single byte 55.
        assertArrayEquals(new byte[]{55}, ((CmdInfo) results.get(1)).getRawData());
    }

    @Test
    public void historyIsDownloadedIntoAFile() throws Exception {
        // Two records of 4 and 3 bytes arrive joined as 7 bytes, with progress reported once per
        // record: 50 after the first of two and 100 after the second.
        device.addHistory(new byte[]{1, 2, 3, 4});
        device.addHistory(new byte[]{5, 6, 7});
        connect(new HetOpenPlatformBluetoothDevice(MAC));
        final List<Integer> progress = new ArrayList<>();
        final byte[][] history = new byte[1][];
        CmdInfo cmdInfo = new CmdInfo(callback).setCmd(49).setMac(MAC);
        cmdInfo.setReceivePacket(new IHetHistoryListener() {
            public void onFail(String msg) { }
            public void onProgress(int p) { progress.add(p); }
            public void receiveFinish(byte[] data) { history[0] = data; }
        });
        manager.write(cmdInfo);
        await(() -> history[0] != null);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7}, history[0]);
        assertEquals(Arrays.asList(50, 100), progress);
        // No HISTORY_DATA file remains in the app's files once receiveFinish has run.
        assertFalse(app.getFileStreamPath("HISTORY_DATA").exists());
    }

    @Test
    public void hookGetsCopiesOfTheTraffic() throws Exception {
        final List<String> seen = new ArrayList<>();
        IHookCallBack hook = new IHookCallBack() {
            public void onWrite(byte[] data) { seen.add("write " + data[5]); }
            public void onRead(byte[] data) { seen.add("read"); }
            // Byte 5 is the command's low byte: the write of 34 shows 34, and the answer 0xA022
            // masked to unsigned shows 0x22, also 34.
            public void onReceived(byte[] data) { seen.add("received " + (data[5] & 0xFF)); }
        };
        HookManager.getInstance().addHook(hook);
        // Enabling with a word other than "enable@hook" does not turn the hook on, so the
        // connection's own traffic goes unseen.
        HookManager.getInstance().enableHook(true, "wrong");
        connect(new HetOpenPlatformBluetoothDevice(MAC));
        assertTrue(seen.isEmpty());
        HookManager.getInstance().enableHook(true, "enable@hook");
        request(new CmdInfo().setCmd(34), false);
        // Disabled and removed before the assertion so that the shared HookManager sends nothing
        // to later tests.
        HookManager.getInstance().enableHook(false, "enable@hook");
        HookManager.getInstance().removeHook(hook);
        assertEquals(Arrays.asList("write 34", "received 34"), seen);
    }
}
