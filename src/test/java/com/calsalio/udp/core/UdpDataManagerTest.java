/*
 * Runs one UDP exchange against a stub WiFi device through the UdpDataManager singleton, then
 * checks what reaches the device and what the manager publishes. setUp loads the first cloud
 * protocol, starts the device with key "key-1" and initializes the manager, and the test waits for
 * the device to be LAN-online before sending. Every send reports through the shared listener into
 * a queue that the test polls, so outcomes are checked in send order.
 */
package com.calsalio.udp.core;

import com.calsalio.cloud.Cloud;
import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(CloudTestRunner.class)
public class UdpDataManagerTest {

    private static final String MAC = "AABBCCDDEE01";

    private WifiDevice device;
    /**
     * Holds "ok" from a success callback or the Throwable from a failure. A poll with a timeout
     * returns null if no callback arrives in time, and that null fails the comparisons below.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final OnSendListener listener = new OnSendListener() {
        @Override
        public void onSendSucess(int id, Object o) {
            results.add("ok");
        }

        @Override
        public void onSendFailed(int id, Object o, Throwable t) {
            results.add(t);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Wraps the first entry of the cloud's "protocols" array in a code-0 answer, so the
        // manager has a definition before the device and the manager start.
        ProtocolManager.getInstance().loadFromJson(null, "{\"code\":0,\"data\":[" + Cloud.content().getAsJsonArray("protocols").get(0) + "]}");
        device = new WifiDevice(MAC, "key-1", 11, 2);
        UdpDataManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UdpDataManager.getInstance().unBind(RuntimeEnvironment.getApplication());
        device.close();
    }

    @Test
    public void aCommandUnderTheDeviceKeyIsTakenAndAnyOtherIsNot() throws Exception {
        final List<PacketModel> packets = new ArrayList<>();
        IObserver observer = packets::add;
        Observable.registerObserver(observer);
        // Blocks until the manager reports this MAC online, so the first send has a device to
        // reach.
        MainLooper.await(() -> UdpDataManager.getInstance().isLanOnline(MAC));

        UdpDataManager.getInstance().send("{\"power\":1,\"mode\":5}", "key-1".getBytes(), MAC, listener);
        assertEquals("ok", results.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{1, 5}, device.getConfig());
        // Waiting for the one CMD_ERROR packet means the whole exchange has been published. Only
        // commands below 0x100 are then compared, in arrival order.
        MainLooper.await(() -> packets.stream().filter(p -> p.getCommand() == UdpDataManager.CMD_ERROR).count() == 1);
        List<String> json = new ArrayList<>();
        for (PacketModel p : packets) {
            if (p.getCommand() < 0x100) {
                json.add(p.getCommand() + " " + p.getMacAddr() + " " + p.getJson());
            }
        }
        assertEquals("[1 AABBCCDDEE01 {\"power\":1,\"mode\":5}, 2 AABBCCDDEE01 {\"power\":1,\"mode\":5,\"commands\":1},"
                + " 4 AABBCCDDEE01 {\"fault\":1}]", json.toString());

        // Under "key-2" no acknowledgment comes back, so the listener fails with TimeoutException.
        UdpDataManager.getInstance().send(new byte[]{0, 0}, "key-2".getBytes(), MAC, listener);
        assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof TimeoutException);
        // JSON without "mode" fails with EncodeException, and the unchanged config shows that
        // neither refused send altered the device.
        UdpDataManager.getInstance().send("{\"power\":1}", "key-1".getBytes(), MAC, listener);
        assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof EncodeException);
        assertArrayEquals(new byte[]{1, 5}, device.getConfig());
        Observable.unregisterObserver(observer);
    }
}
