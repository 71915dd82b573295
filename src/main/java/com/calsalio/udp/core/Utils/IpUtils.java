/*
 * Turns the phone's Wi-Fi address, an int from WifiManager, into dotted IPv4 text.
 */
package com.calsalio.udp.core.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class IpUtils {

    /**
     * @return the phone's Wi-Fi IPv4 address, "0.0.0.0" when it has none
     */
    public static String getLocalIP(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        // The low byte is the first octet: 0x0A01A8C0 splits into C0 A8 01 0A and prints as
        // 192.168.1.10.
        return binaryArray2Ipv4Address(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
    }

    public static String binaryArray2Ipv4Address(byte[] address) {
        // Each byte is masked with 0xFF to read it unsigned, so (byte) 0xC0 prints as 192, not
        // -64.
        return (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "." + (address[2] & 0xFF) + "." + (address[3] & 0xFF);
    }
}
