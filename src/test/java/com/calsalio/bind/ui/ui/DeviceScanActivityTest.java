/*
 * Opens the scan screen through HetBindUiSdkManager as the app would and checks how a bind's
 * result reaches the caller. The tests cover a result delivered once, one BLE device advertised,
 * listed, chosen and bound, and a scan that times out into the failure dialog. Callbacks append to
 * results: a success as the device bean, and a failure as whether the scan screen was finishing by
 * then.
 */
package com.calsalio.bind.ui.ui;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTests;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bluetoothbase.BleTests;
import com.calsalio.cloud.BindEndpoints;
import com.calsalio.cloud.FriendEndpoints;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.SignedIn;
import com.calsalio.udp.core.UdpDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class DeviceScanActivityTest {
    /**
     * Filled by the callback given in open; its contents and their order are what the tests
     * assert.
     */
    private final List<Object> results = new ArrayList<>();
    private DeviceScanActivity scan;

    @Before
    public void setUp() {
        SignedIn.as(BindTests.ACCOUNT);
        // The signed-in account is the one whose device list the BLE test checks; location and
        // Bluetooth admin are granted with Bluetooth on.
        shadowOf(BleTests.bluetoothOn()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
    }

    @After
    public void tearDown() {
        HeTBindApi.getInstance().release();
        // The scan timeout is shared API state and one test lowers it to 4, so it is restored to
        // 60.
        HeTBindApi.getInstance().getBindApi().setScanTimeOut(60);
    }

    /** Opens the scan screen as the app does (HetBindUiSdkManager with the catalogue product). */
    private DeviceScanActivity open(int productId) {
        Activity app = Robolectric.setupActivity(Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SSidInfoBean", new SSidInfoBean());
        bundle.putSerializable("DeviceProductBean", product(productId));
        // The SDK starts the scan screen from app. The intent it started is then built into the
        // real activity and kept in scan, so the failure callback can read it.
        HetBindUiSdkManager.getInstance().startBind(app, DeviceScanActivity.class, bundle, new IBindCallBack() {
            public void onSucess(DeviceBean deviceBean, int type) { results.add(deviceBean); }
            public void onFaild(Throwable throwable) { results.add(scan.isFinishing()); }
        });
        return scan = Robolectric.buildActivity(DeviceScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the list row whose mode text is the MAC, or null while that row is not yet shown,
     * which lets await retry.
     */
    private static View row(DeviceScanActivity scan, String mac) {
        RecyclerView list = scan.findViewById(R.id.scan_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView mode = list.getChildAt(i).findViewById(R.id.bind_bindding_text_mode);
            if (mode != null && mac.equals(mode.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** HetBindUiSdkManager hands a bind's result to its caller once, after the bind screens are finished. */
    @Test
    public void theResultReachesTheCallerOnceAfterTheScreensClose() {
        open(2132);
        HetBindUiSdkManager.getInstance().onFailed(new Exception("logged out"));
        HetBindUiSdkManager.getInstance().onSucess(new DeviceBean(), 2);
        // Only the failure is recorded, and as true: the result is delivered once, and only after
        // the scan screen is finishing.
        assertEquals("[true]", results.toString());
    }

    /** The BLE device found is listed, chosen and bound; the caller hears of it once, after the screen has closed. */
    @Test
    public void scansChoosesAndBindsABleDevice() {
        BleDeviceStandIn device = new BleDeviceStandIn("C8:FD:19:00:00:07");
        DeviceScanActivity scan = open(2132);
        await(() -> {
            // The device advertises on each retry, so the row appears as soon as a scan picks up
            // any advert.
            device.advertise(70, 1);
            return row(scan, "c8fd19000007");
        }).performClick();
        DeviceBean bound = (DeviceBean) await(() -> results.isEmpty() ? null : results.get(0));
        assertEquals("c8fd19000007", bound.getMacAddress());
        // The bound device keeps the MAC in lower case and the product id given to open.
        assertEquals(2132, bound.getProductId());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_bind_success).getVisibility());
        assertTrue(scan.isFinishing());
        // The cloud received Bluetooth version 1.2.0 with the bind, and the friend service lists
        // the device for the signed-in account.
        assertEquals("1.2.0", BindEndpoints.binds.get(bound.getDeviceId()).device.get("bleVersion"));
        assertTrue(FriendEndpoints.devicesOf(BindTests.ACCOUNT).contains(FriendEndpoints.devices.get(bound.getDeviceId())));
        assertEquals(1, results.size());
    }

    /** A scan that finds nothing ends in the failure dialog after its timeout, its progress a share of the timeout. */
    @Test
    public void aScanThatFindsNothingEndsInTheFailureDialog() {
        // With the scan timeout at 4 and no device present, the scan can only end by timing out.
        HeTBindApi.getInstance().getBindApi().setScanTimeOut(4);
        DeviceScanActivity scan = open(3001);
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        ArrayList<View> title = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(title, scan.getString(R.string.bind_scanning_failed), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        // The progress bar shows a share of the timeout, so it has reached 100 by the time the
        // dialog shows.
        assertEquals(100, ((ProgressBar) scan.findViewById(R.id.bar_scanning)).getProgress());
        UdpDataManager.getInstance().unBind(scan);
    }
}
