package com.calsalio.udp.core;

import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UdpDataManagerTest {

    /** The protocol of the stand-in device's product (device type 11, subtype 2). */
    public static final String PROTOCOL = "{\"code\":0,\"data\":[{\"productId\":2132,\"deviceTypeId\":11,\"deviceSubtypeId\":2,"
            + "\"deviceCode\":\"wifi-2132\",\"productVersion\":1,\"protocolDate\":1,\"content\":\"<protocol>"
            + "<packet command='1' type='config'><field property='power' length='1'/><field property='mode' length='1'/></packet>"
            + "<packet command='2' type='run'><field property='power' length='1'/><field property='mode' length='1'/>"
            + "<field property='commands' length='2'/></packet>"
            + "<packet command='4' type='error'><field property='fault' length='1'/></packet></protocol>\"}]}";
    private static final String MAC = "AABBCCDDEE01";

    private WifiDevice device;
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
        ProtocolManager.getInstance().loadFromJson(null, PROTOCOL);
        device = new WifiDevice(MAC, "key-1", 11, 2);
        UdpDataManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UdpDataManager.getInstance().unBind(RuntimeEnvironment.getApplication());
        device.close();
    }

    @Test
    public void keepAliveReportsTheDeviceComingOntoAndLeavingTheLan() throws Exception {
        final List<String> events = new ArrayList<>();
        OnDeviceOnlineListener online = new OnDeviceOnlineListener() {
            @Override
            public void onLine(boolean online, String mac) {
                events.add(online + " " + mac);
            }
        };
        UdpDataManager.getInstance().registerDeviceOnlineListener(online);
        online.push("aa:bb:cc:dd:ee:01");
        Wait.until(() -> events.size() == 1);
        assertTrue(UdpDataManager.getInstance().isLanOnline(MAC));
        device.setOnline(false);
        Wait.until(() -> events.size() == 2);
        assertEquals("[true aa:bb:cc:dd:ee:01, false aa:bb:cc:dd:ee:01]", events.toString());
        assertFalse(UdpDataManager.getInstance().isLanOnline(MAC));
        UdpDataManager.getInstance().unregisterDeviceOnlineListener(online);
    }

    @Test
    public void aCommandUnderTheDeviceKeyIsTakenAndAnyOtherIsNot() throws Exception {
        final List<PacketModel> packets = new ArrayList<>();
        IObserver observer = packets::add;
        Observable.registerObserver(observer);
        Wait.until(() -> UdpDataManager.getInstance().isLanOnline(MAC));

        UdpDataManager.getInstance().send("{\"power\":1,\"mode\":5}", "key-1".getBytes(), MAC, listener);
        assertEquals("ok", results.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{1, 5}, device.getConfig());
        Wait.until(() -> packets.stream().filter(p -> p.getCommand() == UdpDataManager.CMD_ERROR).count() == 1);
        List<String> json = new ArrayList<>();
        for (PacketModel p : packets) {
            if (p.getCommand() < 0x100) {
                json.add(p.getCommand() + " " + p.getMacAddr() + " " + p.getJson());
            }
        }
        assertEquals("[1 AABBCCDDEE01 {\"power\":1,\"mode\":5}, 2 AABBCCDDEE01 {\"power\":1,\"mode\":5,\"commands\":1},"
                + " 4 AABBCCDDEE01 {\"fault\":1}]", json.toString());

        UdpDataManager.getInstance().send(new byte[]{0, 0}, "key-2".getBytes(), MAC, listener);
        assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof TimeoutException);
        UdpDataManager.getInstance().send("{\"power\":1}", "key-1".getBytes(), MAC, listener);
        assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof EncodeException);
        assertArrayEquals(new byte[]{1, 5}, device.getConfig());
        Observable.unregisterObserver(observer);
    }
}
