/*
 * Runs the device state manager singleton against a WifiDevice on the local network: two observers
 * and their keep-alives are registered by MAC, then a config request and a device report follow,
 * and the events each observer records are compared. Each step waits on the main looper until the
 * expected event count is reached, because replies arrive asynchronously. The finally block undoes
 * every registration and stops the UDP service, so the singleton is left idle for other tests.
 */
package com.calsalio.device.logic.control.manager;

import com.calsalio.cloud.Cloud;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.xml.protocol.ProtocolManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(CloudTestRunner.class)
public class DeviceStateManagerTest {

    /** Records what reaches the observer of one MAC. */
    static class Observer implements IDeviceObserver {
        final String mac;
        /**
         * A copy-on-write list lets the test poll events while callbacks append to it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        Observer(String mac) {
            this.mac = mac;
        }

        @Override
        public String getTargetDeviceMacAddress() {
            return mac;
        }

        @Override
        public void onDeviceOnlineListener(boolean online, String mac) {
            events.add(online ? "online" : "offline");
        }

        @Override
        public void onConfigReceive(byte[] data, String json) {
            events.add("config " + json);
        }

        @Override
        public void onRunReceive(byte[] data, String json) {
            events.add("run " + json);
        }

        @Override
        public void onErrorReceive(byte[] data, String json) {
            events.add("error " + json);
        }
    }

    @Test
    public void keepAliveAndPacketsReachTheObserverOfTheirMac() throws Exception {
        // Loads the first protocol from the cloud's fixture, wrapped in a code 0 envelope, so
        // packets from the device can be parsed into JSON.
        ProtocolManager.getInstance().loadFromJson(null, "{\"code\":0,\"data\":[" + Cloud.content().getAsJsonArray("protocols").get(0) + "]}");
        WifiDevice device = new WifiDevice("AABBCCDDEE04", "key-4", 11, 2);
        DeviceStateManager manager = DeviceStateManager.getInstance();
        // This is the device's MAC in lower case, and the test expects it to match the upper-case
        // MAC the device was built with.
        Observer lamp = new Observer("aabbccddee04");
        Observer other = new Observer("AABBCCDDEE05");
        try {
            manager.startUdpService();
            manager.registerObserver(lamp);
            manager.registerObserver(other);
            manager.registerKeepAlive(lamp.mac);
            manager.registerKeepAlive(other.mac);
            MainLooper.await(() -> lamp.events.contains("online"));
            manager.requestConfigData("key-4".getBytes());
            // Two events: online, then the config reply.
            MainLooper.await(() -> lamp.events.size() == 2);
            device.report();
            MainLooper.await(() -> lamp.events.size() == 4);
            assertEquals("[online, config {\"power\":0,\"mode\":0}, run {\"power\":0,\"mode\":0,\"commands\":0}, error {\"fault\":0}]",
                    lamp.events.toString());

            // The other page ends: the lamp's keep-alive goes on and sees it leave the LAN.
            manager.unRegisterKeepAlive(other.mac);
            device.setOnline(false);
            MainLooper.await(() -> lamp.events.contains("offline"));
            // No device answers on the other MAC, so its observer gets nothing, not even offline.
            assertEquals("[]", other.events.toString());
        } finally {
            manager.unregisterObserver(lamp);
            manager.unregisterObserver(other);
            manager.unRegisterKeepAlive(lamp.mac);
            manager.stopUdpService();
            device.close();
        }
    }
}
