/*
 * Robolectric tests for the device page activity, each opening it for one device and checking what
 * the page is told and what reaches the device. Most tests sign in, register a device with the
 * simulated cloud through bind, and open the page with the device in the "device_bean" extra. They
 * then wait on the main looper until RecordingWebView has recorded a matching address. The list of
 * recorded addresses is static and shared by every web view. loaded() searches it by substring, so
 * scripts pushed to the page, such as "repaint(...)" or "webInterface.success(...)", can be waited
 * on. close() runs after each test and empties the list, so one test's loads cannot satisfy
 * another's waits.
 */
package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.BleTests;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.calsalio.h5.sdk.ui.H5PlugDownloadActivity;
import com.calsalio.skindetection.R;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.ui.fragment.DeviceFragment;
import com.calsalio.skindetection.ui.fragment.DeviceFragmentTest;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(CloudTestRunner.class)
@Config(shadows = H5IndexActivityTest.RecordingWebView.class)
public class H5IndexActivityTest {
    /**
     * Controller of the page opened by open() or by the notice test; close() tears it down only
     * when a test has set it.
     */
    private ActivityController<H5IndexActivity> page;

    /** A web view that keeps every address it is told to load (pages and the data pushed to them). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it outlives each web view's shadow and collects loads from all of them until
         * close() clears it; a copy-on-write list lets loaded() stream over it while addresses are
         * still being added.
         */
        static final List<String> loaded = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating; the parent shadow tracks only the last address, so this
            // list is what lets an earlier page load or push still be found.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    @After
    public void close() {
        if (page != null) {
            // Drives the activity through the rest of its lifecycle in order: pause, then stop,
            // then destroy.
            page.pause().stop().destroy();
        }
        // Fully qualified because the app's own Screens helper is imported under the same simple
        // name.
        com.calsalio.test.Screens.close();
        // Without this the static list would carry one test's pages into the next test's loaded()
        // checks.
        RecordingWebView.loaded.clear();
    }

    /** A device of the account, as the device list hands it to its page. */
    public static DeviceBean bind(String account, String id, int productId, int type, int subtype, int moduleType, String mac) {
        JsonObject bean = new JsonObject();
        bean.addProperty("deviceId", id);
        bean.addProperty("deviceName", "Device " + id);
        bean.addProperty("macAddress", mac);
        bean.addProperty("productId", productId);
        bean.addProperty("deviceTypeId", type);
        bean.addProperty("deviceSubtypeId", subtype);
        bean.addProperty("deviceCode", "code-" + id);
        bean.addProperty("userKey", "key-" + id);
        bean.addProperty("moduleType", moduleType);
        bean.addProperty("productIcon", "");
        bean.addProperty("share", 2);
        DeviceEndpoints.bind(account, bean);
        return new Gson().fromJson(bean, DeviceBean.class);
    }

    /** Opens the device's page; its plug-in is fetched; @return the page's bridge once the page is loaded */
    private AppJavaScriptsBridge open(DeviceBean device) {
        // setup() runs the activity through create, start and resume with the device bean in the
        // "device_bean" extra.
        page = Robolectric.buildActivity(H5IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5IndexActivity.class).putExtra("device_bean", device)).setup();
        // Passes the page and the plug-in download screen's class to the test helper; this comes
        // before the wait for the plug-in's page to load.
        com.calsalio.test.Screens.next(page.get(), H5PlugDownloadActivity.class);
        // Returns once any recorded address contains the plug-in's index path.
        MainLooper.await(() -> loaded("/plugin/page/index.html"));
        // The bridge is the object the page registered as its JavaScript interface under
        // "bindJavaScript", read back from the web view's shadow.
        AppJavaScriptsBridge bridge = (AppJavaScriptsBridge) shadowOf((WebView) page.get().mWebView.getView()).getJavascriptInterface("bindJavaScript");
        // The bridge's config call is made here, so every test using open() has done it before
        // sending commands.
        bridge.config("");
        return bridge;
    }

    /**
     * True when any recorded address contains the text; false while nothing has been loaded.
     */
    private static boolean loaded(String part) {
        return RecordingWebView.loaded.stream().anyMatch(url -> url.contains(part));
    }

    /** Wi-Fi: the plug-in's page is loaded, given the device's config, and its commands reach the device. */
    @Test
    public void aWifiDevicesPageControlsTheDevice() throws Exception {
        Screens.signIn("13800000511");
        WifiDevice device = new WifiDevice("AABBCC000511", "key-page-1", 11, 2);
        try {
            AppJavaScriptsBridge bridge = open(bind("13800000511", "page-1", 3001, 11, 2, 1, "AABBCC000511"));
            // "ok" and "err" are callback names; on success the page is told through a script that
            // carries the "ok" name.
            bridge.send("{\"power\":1,\"mode\":2}", "ok", "err");
            // Waits for both the success callback and the first config byte. For example, power 1
            // arrives as byte 1, so device.getConfig()[0] == 1.
            MainLooper.await(() -> loaded("webInterface.success('0','ok')") && device.getConfig() != null && device.getConfig()[0] == 1);
            // The command's fields arrive as bytes in the order sent: power 1, then mode 2.
            assertArrayEquals(new byte[]{1, 2}, device.getConfig());
            MainLooper.await(() -> loaded("repaint('{\"data\":{\"power\":1,\"mode\":2}"));
            // A bound cloud device shows the title's right button; the virtual device's page below
            // hides it.
            assertEquals(View.VISIBLE, page.get().titleView.findViewById(R.id.rl_right).getVisibility());
        } finally {
            device.close();
        }
    }

    /** BLE: the page gets its config, the device's readings, and its commands reach the device over Bluetooth. */
    @Test
    public void aBleDevicesPageControlsTheDevice() {
        // Bluetooth support is switched on, then the adapter is disabled, so the page has to ask
        // the user to enable it.
        BleTests.bluetoothOn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Coarse location is granted before the page opens, so the BLE path is not stopped at the
        // permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.signIn("13800000512");
        BleDeviceStandIn device = new BleDeviceStandIn("C8:FD:19:00:05:12");
        open(bind("13800000512", "page-2", 3004, 13, 1, 2, "C8:FD:19:00:05:12"));
        // Bluetooth is off: the page asks for it, and connects once the user has turned it on.
        ShadowActivity.IntentForResult enable = MainLooper.await(() -> shadowOf(page.get()).getNextStartedActivityForResult());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Answers the enable request with RESULT_OK after the adapter is on, as a user accepting
        // would.
        shadowOf(page.get()).receiveResult(enable.intent, Activity.RESULT_OK, null);
        MainLooper.await(() -> loaded("\"online\":1") && device.isConnected());
        // The bytes 36 and 41 are pushed from the device; the page should then be shown
        // "temperature":36, taken from the first byte.
        device.push(new byte[]{36, 41});
        MainLooper.await(() -> loaded("\"temperature\":36"));
        AppJavaScriptsBridge bridge = (AppJavaScriptsBridge) shadowOf((WebView) page.get().mWebView.getView()).getJavascriptInterface("bindJavaScript");
        bridge.send("{\"level\":3,\"name\":\"calm\"}", "ok", "err");
        MainLooper.await(() -> loaded("webInterface.success('0','ok')"));
        // The last frame written is the one for this command.
        byte[] frame = device.frames().get(device.frames().size() - 1);
        // The command's level 3 is expected at index 6 of that frame.
        assertEquals(3, frame[6]);
    }
    /** A device to try: the list's virtual pot opens its bundled page, with no details to show. */
    @Test
    public void aVirtualDevicesPageIsBundled() {
        BleTests.bluetoothOn();
        Screens.signIn("13800000513");
        // One bound device gives the list rows beyond the virtual ones.
        bind("13800000513", "page-3", 3001, 11, 2, 1, "AABBCC000513");
        DeviceFragment tab = new DeviceFragment();
        Screens.Host host = Screens.host(tab);
        XRecyclerView list = tab.getView().findViewById(R.id.device_list);
        Screens.row(list, 2 + 3, 1);
        // The virtual pot's row is found by its displayed name.
        View pot = DeviceFragmentTest.named(list, tab.getString(R.string.pot));
        pot.performClick();
        H5IndexActivity page = Screens.follow(host, H5IndexActivity.class);
        // The page comes from the app's assets rather than a downloaded plug-in.
        assertTrue(loaded("file:///android_asset/healthPot/page/index.html"));
        assertEquals(View.GONE, page.titleView.findViewById(R.id.rl_right).getVisibility());
        // Finished here because this page was not built through the page field, so close() would
        // not tear it down.
        page.finish();
    }
    /** A notice the page asks for (dry boil) is answered by its one button: the page is told, and a later notice shows again. */
    @Test
    public void aNoticeAnsweredTellsThePageAndLetsTheNextShow() {
        // A bean parsed directly, not bound with the cloud, with device type 65 as in the network
        // test's pot.
        DeviceBean pot = new Gson().fromJson("{\"deviceId\":\"pot\",\"deviceTypeId\":65,\"deviceSubtypeId\":1,\"productIcon\":\"*%@drawable2130903135\"}", DeviceBean.class);
        page = Robolectric.buildActivity(H5IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5IndexActivity.class).putExtra("device_bean", pot)).setup();
        page.get().tips("dryalarm");
        // The notice has one button; clicking it answers the notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        // The answer is pushed to the page as a load containing the notice's hint key.
        assertTrue(loaded("dryalarm_hint"));
        page.get().tips("coldwater");
        // A second notice shows after the first was answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The phone's network gone: a pot's page is told, and the pot's offline notice shows. */
    @Test
    public void aPageIsToldWhenTheNetworkGoes() {
        Screens.signIn("13800000514");
        // Type 65 makes this device the pot the test expects.
        open(bind("13800000514", "page-4", 3001, 65, 1, 1, "AABBCC000514"));
        // A null active network plus the connectivity broadcast simulates the phone losing its
        // network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The page is pushed "networkavailable":2 for the lost network.
        MainLooper.await(() -> loaded("\"networkavailable\":2"));
        assertEquals(page.get().getString(R.string.pot_online_off),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());
    }
}
