/*
 * Tests the screens that HetBindUiSdkManager.startBind opens for the AP and local-server bind
 * types, and what each screen passes on. Before each test the runner signs in and grants location
 * permissions. After each test the bind API is released, its saved server cleared and UDP unbound
 * from the host activity, because these singletons outlive a test. The start helper opens a screen
 * from one shared host activity with a callback that ignores results. AP tests check the
 * DeviceProductBean given to the device scan screen. Router tests check the ServerInfoBean left in
 * the bind API and that the catalogue screen opens.
 */
package com.calsalio.newbind.ui;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.next;
import static com.calsalio.bind.BindTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTests;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.bind.ui.ui.DeviceTypeActivity;
import com.calsalio.newbind.ui.activity.BindApScanActivity;
import com.calsalio.newbind.ui.activity.BindScanLocalServerActivity;
import com.calsalio.stubs.devices.WifiDevice;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.SignedIn;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

/** The AP and router (LAN gateway) bind screens the new-bind SDK opens. */
@RunWith(CloudTestRunner.class)
public class HetNewBindSdkManagerTest {
    /**
     * Host activity shared by every start in a test: startBind launches from it, the router tests
     * read the catalogue intent from it, and tearDown unbinds UDP from it.
     */
    private final Activity app = Robolectric.setupActivity(Activity.class);

    @Before
    public void setUp() {
        SignedIn.as(BindTests.ACCOUNT);
        // Both location permissions are granted up front, so any location check the scan screens
        // make passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Resets the bind singletons in this order so the next test starts with no saved server.
        // The third test relies on that: it asserts null only after setting a server itself.
        HeTBindApi.getInstance().release();
        HeTBindApi.getInstance().getBindApi().setServerBean(null);
        UdpDataManager.getInstance().unBind(app);
    }

    /**
     * Opens the bind flow for the given type, then uses next to get the started screen as an
     * instance of the requested class. Results of the bind callback are discarded because the
     * tests assert on intents and singletons instead.
     */
    private <T extends Activity> T start(int type, Class<T> screen) {
        HetBindUiSdkManager.getInstance().startBind(app, new IBindCallBack() {
            public void onSucess(DeviceBean deviceBean, int type) { }
            public void onFaild(Throwable throwable) { }
        }, type);
        return next(app, screen);
    }

    /** Each device hotspot found is a row of its own; the one chosen goes to be bound with the saved Wi-Fi. */
    @Test
    public void apScanListsEachDeviceAndBindsTheOneChosen() {
        // The visible networks are given as SSID/BSSID pairs: the home router and two device
        // hotspots whose names differ only in the letter after the dash.
        BindTests.wifi("Home", "Home/00:11:22:33:44:55", "HET-A_000c12/c8:fd:19:00:00:71", "HET-B_000c12/c8:fd:19:00:00:72");
        // The saved password is what the chosen device is later bound with; the router SSID in the
        // bean below comes from this saved network.
        HeTBindApi.getInstance().getWiFiInputApi().saveWiFiInfo(new SSidInfoBean("Home", "secret"));
        BindApScanActivity scan = start(HetBindUiSdkManager.TYPE_AP, BindApScanActivity.class);
        // Waiting for the second hotspot's row means the scan has listed both hotspots before one
        // is clicked.
        await(() -> row(scan, "HET-B_000c12"));
        row(scan, "HET-A_000c12").performClick();
        Intent bind = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), bind.getComponent().getClassName());
        DeviceProductBean device = (DeviceProductBean) bind.getSerializableExtra("DeviceProductBean");
        // The four fields are joined into one string so a mismatch shows all of them at once. The
        // MAC is the hotspot's BSSID with colons removed, c8:fd:19:00:00:71 becoming c8fd19000071.
        assertEquals("c8fd19000071 HET-A_000c12 3002 Home", device.getDeviceMacAddr() + " " + device.getApSsid() + " "
                + device.getProductId() + " " + device.getRouter().getSsid());
        assertTrue(device.isAutoBind());
    }

    /** Each LAN gateway answering the search is listed; the one chosen is authorised and its server kept for the bind. */
    @Test
    public void routerScanKeepsTheServerOfTheGatewayChosen() throws Exception {
        // The gateway device answers the router screen's LAN search; it is closed in finally so it
        // does not stay open for later tests.
        WifiDevice gateway = new WifiDevice("C8FD19000074", "key", 74, 1);
        try {
            BindScanLocalServerActivity scan = start(HetBindUiSdkManager.TYPE_LOCALSERVER, BindScanLocalServerActivity.class);
            // Waiting for the gateway's MAC to appear as a row ensures its answer has been listed
            // before a second answer is injected.
            await(() -> row(scan, "C8FD19000074"));
            PacketModel other = new PacketModel();
            other.setCommand((short) 0x9200);
            other.setMacAddr("C8FD19000075");
            other.setIp("10.0.0.9");
            other.setBody(ByteBuffer.allocate(10).put(new byte[]{10, 0, 0, 9}).putShort((short) 8000).putInt(3005).array());
            other.setDeviceInfo(new UdpDeviceDataBean());
            other.getDeviceInfo().setDeviceMac("C8FD19000075");
            other.getDeviceInfo().setDeviceType(74);
            // Fed straight into the screen as a second gateway's answer, so the click below must
            // pick the server of the row chosen and not this later packet's 10.0.0.9.
            scan.receive(other);
            row(scan, "C8FD19000074").performClick();
            // The server bean is set asynchronously after the click, so await polls until it is
            // non-null.
            ServerInfoBean server = await(() -> HeTBindApi.getInstance().getBindApi().getServerBean());
            assertEquals("127.0.0.1 127.0.0.1", server.getServerIp() + " " + server.getLocalServerIp());
            assertEquals(DeviceTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(scan.isFinishing());
        } finally {
            gateway.close();
        }
    }

    /** The AP and router starters open their screens, whose manual mode and skip go on to the catalogue, skip without a server. */
    @Test
    public void startersOpenTheirScreensAndGoOnToTheCatalogue() {
        BindScanLocalServerActivity router = start(HetBindUiSdkManager.TYPE_LOCALSERVER, BindScanLocalServerActivity.class);
        // A server is stored first, so the null check below proves the skip clears it rather than
        // finding it unset.
        HeTBindApi.getInstance().getBindApi().setServerBean(new ServerInfoBean("10.0.0.9", (short) 8000, 3005));
        // The top bar's right text is the skip action; it goes on to the catalogue without a
        // server.
        router.findViewById(com.calsalio.newbind.ui.R.id.common_top_bar_right_text).performClick();
        assertNull(HeTBindApi.getInstance().getBindApi().getServerBean());
        assertEquals(DeviceTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
        BindApScanActivity ap = start(HetBindUiSdkManager.TYPE_AP, BindApScanActivity.class);
        // The AP screen's manual choice is a row titled with the bind_manual string, found the
        // same way as device rows.
        row(ap, ap.getString(com.calsalio.newbind.ui.R.string.bind_manual)).performClick();
        assertEquals(DeviceTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ap.isFinishing());
    }
}
