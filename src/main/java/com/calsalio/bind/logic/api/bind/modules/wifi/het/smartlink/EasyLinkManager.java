package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.utils.Utils;

/**
 * Smartlink: sends the router's SSID and password to the devices waiting to be configured (0x8100
 * to the devices' address) once a second until released.
 */
public class EasyLinkManager {
    private String ssid;
    private String password;
    private Thread sender;

    /**
     * The context is not kept.
     */
    public EasyLinkManager(Context context) {
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public synchronized void startConfig() {
        // Stops any earlier sender, so only one thread broadcasts at a time.
        release();
        // The body is built once from the current SSID and password. Setters called later take
        // effect only on the next startConfig.
        final byte[] body = Utils.getWiFiInFoBody(null, ssid, password);
        sender = new Thread(() -> {
            try {
                // The loop ends when the interrupt flag is seen here or when it arrives during
                // sleep.
                while (!Thread.interrupted()) {
                    ModuleManager.getInstance().send8100(null, body);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // released
            }
        }, "smartlink");
        sender.start();
    }

    public synchronized void release() {
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }
}
