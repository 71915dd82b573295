package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi for the hotspot tools: scan, the saved networks, joining one.
 */
public class WifiUtils {
    private final WifiManager wifiManager;
    /**
     * A snapshot of the saved networks: empty until getConfiguration reads them, and only
     * refreshed when it is called again.
     */
    private List<WifiConfiguration> configurations = new ArrayList<>();

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void WifiOpen() {
        // Asks only when Wi-Fi is off; the result of the request is not read.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void WifiStartScan() {
        // Results arrive later; getScanResults returns whatever the system holds at the time.
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /** Reads the saved networks again. */
    public void getConfiguration() {
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null; an empty list keeps the lookups below looping
        // safely.
        configurations = saved == null ? new ArrayList<WifiConfiguration>() : saved;
    }

    /**
     * @return the id of the saved network of this (quoted) SSID, -1 when there is none
     */
    public int IsConfiguration(String quotedSsid) {
        WifiConfiguration configuration = getWifiConfiguration1(quotedSsid);
        return configuration == null ? -1 : configuration.networkId;
    }

    public WifiConfiguration getWifiConfiguration1(String quotedSsid) {
        for (WifiConfiguration configuration : configurations) {
            // Saved SSIDs are quoted, so the argument must be too: network MyNet is looked up as
            // "\"MyNet\"".
            if (quotedSsid.equals(configuration.SSID)) {
                return configuration;
            }
        }
        return null;
    }

    public void removeNetWork(WifiConfiguration configuration) {
        if (configuration != null) {
            wifiManager.removeNetwork(configuration.networkId);
        }
    }

    public void disconnect(int networkId) {
        // Disabled first, so the network is not joined again on its own after the disconnect.
        wifiManager.disableNetwork(networkId);
        wifiManager.disconnect();
    }

    public boolean ConnectWifi(int networkId) {
        // true makes the system connect to this network now.
        return wifiManager.enableNetwork(networkId, true);
    }

    /** Saves the network (open when there is no password) and joins it. */
    public int addNetwork(String ssid, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        // Text SSIDs and keys are stored quoted: MyNet becomes "\"MyNet\"".
        configuration.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            // A null or empty password saves an open network.
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            configuration.preSharedKey = "\"" + password + "\"";
        }
        // The system answers -1 when it refuses the network, and that id is returned.
        int networkId = wifiManager.addNetwork(configuration);
        ConnectWifi(networkId);
        return networkId;
    }

    /**
     * Saves a network of the scan with its password.
     *
     * @return its id, -1 when the scan did not see it
     */
    public int AddWifiConfig(List<ScanResult> scanResults, String ssid, String password) {
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // Scan results hold the bare SSID, so this compares unquoted names.
                if (ssid.equals(scanResult.SSID)) {
                    WifiConfiguration configuration = new WifiConfiguration();
                    configuration.SSID = "\"" + ssid + "\"";
                    // Always saved with a pre-shared key here, and not joined.
                    configuration.preSharedKey = "\"" + password + "\"";
                    return wifiManager.addNetwork(configuration);
                }
            }
        }
        return -1;
    }

    /** Whether the phone is on this open network already. */
    public boolean isConnectNoPass(ScanResult scanResult) {
        return scanResult != null && scanResult.SSID.equals(getSSid(wifiManager));
    }

    /** The SSID the phone is on, without quotes. */
    public static String getSSid(Context context) {
        return getSSid((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    private static String getSSid(WifiManager wifiManager) {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The current SSID comes quoted when it is text; every quote is stripped: "\"MyNet\""
        // becomes MyNet.
        return ssid == null ? null : ssid.replace("\"", "");
    }
}
