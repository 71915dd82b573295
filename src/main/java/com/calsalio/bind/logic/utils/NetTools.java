package com.calsalio.bind.logic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetTools {

    /**
     * Sends this app's traffic over Wi-Fi while it is joined, even to a device hotspot that has no
     * internet (the phone would otherwise prefer mobile data); with no Wi-Fi, over the default network.
     */
    public static void supportWiFiOrMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network wifi = null;
        // With several Wi-Fi networks, the last one listed wins.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                wifi = network;
            }
        }
        // A null network clears the binding, so traffic then follows the default network.
        manager.bindProcessToNetwork(wifi);
    }
}
