package com.calsalio.bind;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.bind.logic.sdk.callback.OnBindListener;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.bind.logic.sdk.callback.OnStepListener;
import com.calsalio.cloud.BindEndpoints;
import com.calsalio.test.SignedIn;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Test support for binding: an account, the stand-in cloud's products, and the phone's Wi-Fi as the
 * host gives it (the networks in range; the one the app enables is joined, on 127.0.0.2).
 */
public final class BindTests {
    public static final String ACCOUNT = "13800000007";
    /**
     * The network last joined after an enable call. await compares against it so each enable is
     * joined only once.
     */
    private static Pair<Integer, Boolean> joined;

    private BindTests() {
    }

    /** What the bind engine reports to its listeners. */
    public static class Listener implements OnScanListener, OnBindListener, OnStepListener {
        public final List<Integer> steps = new ArrayList<>();
        public volatile DeviceProductBean found;
        public volatile DeviceBean bound;
        public volatile String failed;

        /**
         * Only the first device of each scan update is kept.
         */
        public void onUpdateScanList(DeviceProductBean... device) { found = device[0]; }
        public void onScanProgress(int progress) { }
        public void onScanFailed(String reason) { failed = reason; }
        public void onBindProgress(int progress) { }
        public void onBindSucess(DeviceBean deviceBean) { bound = deviceBean; }
        public void onBindFailed(String msg) { failed = msg; }
        /**
         * Progress values are kept in the order the steps arrive.
         */
        public void onStep(int progress, String message) { steps.add(progress); }
    }

    /** Logs in, allows the location and listens to the bind engine. */
    public static Listener listen() {
        SignedIn.as(ACCOUNT);
        // The platform requires location permission for Wi-Fi scan results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Listener listener = new Listener();
        BindApi bindApi = HeTBindApi.getInstance().getBindApi();
        bindApi.setOnScanListener(listener);
        bindApi.setOnBindListener(listener);
        bindApi.setOnStepListener(listener);
        return listener;
    }

    public static DeviceProductBean product(int productId) {
        return new Gson().fromJson(BindEndpoints.product(String.valueOf(productId), null), DeviceProductBean.class);
    }

    /** The screen the activity started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The list row (or else the view) of the screen that shows the text, or null. */
    public static View row(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        View found = views.isEmpty() ? null : views.get(0);
        // Walks up until the view whose parent is the RecyclerView. It stops when a parent is no
        // longer a View, at the window root.
        for (View view = found; view != null && view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof RecyclerView) {
                return view;
            }
        }
        return found;
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone is on network ssid, with networks of "ssid/bssid" in range. */
    public static void wifi(String ssid, String... inRange) {
        List<ScanResult> results = new ArrayList<>();
        for (String network : inRange) {
            // Every entry needs a slash, or parts[1] throws.
            String[] parts = network.split("/");
            // A WPA2 network with a strong signal (-40 dBm) on 2412 MHz, which is 2.4 GHz channel
            // 1.
            results.add(ShadowScanResult.newInstance(parts[0], parts[1], "[WPA2-PSK]", -40, 2412));
        }
        shadowOf(wifiManager()).setScanResults(results);
        // Forgets the joined network so a later enable of the same one is joined again.
        joined = null;
        join(ssid);
    }

    private static void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        try {
            // Every joined network gives the phone the address 127.0.0.2.
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    /**
     * Runs the main looper, its clock going with real time, and joins the network the app last
     * enabled, until the value is neither null nor false (30 s at most).
     */
    public static <T> T await(Supplier<T> value) {
        // 1500 rounds of a 20 ms sleep come to about 30 s, plus the looper work.
        for (int i = 0; i < 1500; i++) {
            Pair<Integer, Boolean> enabled = shadowOf(wifiManager()).getLastEnabledNetwork();
            if (enabled != null && !enabled.equals(joined)) {
                joined = enabled;
                // Saved SSIDs are quoted; the quotes are stripped before joining.
                join(shadowOf(wifiManager()).getWifiConfiguration(enabled.first).SSID.replace("\"", ""));
            }
            // Moves the looper clock 20 ms to match the sleep, so delayed posts keep pace with
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T result = value.get();
            // Boolean false counts as not ready, so a condition can be awaited as well as a value.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
