package com.calsalio.udp.core.keepalive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the LAN presence of the devices pushed to it; onLine is called on the main thread each
 * time one of them comes onto or leaves the LAN.
 */
public abstract class OnDeviceOnlineListener {

    /** Each watched MAC, as pushed, with the state last reported for it. */
    private final Map<String, Boolean> devices = new ConcurrentHashMap<>();

    public abstract void onLine(boolean online, String mac);

    /**
     * A new device starts as offline, so the first keep-alive that finds it reports it online.
     * Pushing it again keeps its last reported state.
     */
    public void push(String mac) {
        devices.putIfAbsent(mac, false);
    }

    /**
     * Stops watching the given devices, or all of them when none is given.
     */
    public void relese(String... macs) {
        if (macs.length == 0) {
            devices.clear();
        }
        for (String mac : macs) {
            devices.remove(mac);
        }
    }

    /**
     * This is the live map; the keep-alive writes each reported state back into it.
     */
    public Map<String, Boolean> getDevices() {
        return devices;
    }
}
