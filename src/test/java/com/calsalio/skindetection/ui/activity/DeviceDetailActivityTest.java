package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.BleTests;
import com.calsalio.cloud.AppEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class DeviceDetailActivityTest {

    /** The details of a device, opened as its page's "more" opens them. */
    private static DeviceDetailActivity details(DeviceBean device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("device_bean", device).putExtra("RomUpdate", 0);
        // setup() runs create, start and resume, so the screen is fully shown before the test
        // clicks it.
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    /**
     * Types into the dialog's et_name field and presses its ok button; used for both the rename
     * dialog and the new-room dialog.
     */
    private static void type(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_name)).setText(text);
        dialog.findViewById(R.id.ok).performClick();
    }

    /** The details show the device; a new name is saved and told to the other screens; unbinding closes them. */
    @Test
    public void renamesAndUnbindsTheDevice() {
        Screens.signIn("13800000521");
        DeviceDetailActivity details = details(H5IndexActivityTest.bind("13800000521", "detail-1", 3001, 11, 2, 1, "AABBCC000521"));
        // The bound device shows as "Device detail-1" before renaming.
        assertEquals("Device detail-1", Screens.text(details, R.id.tv_device_name));
        AtomicReference<Object> updated = new AtomicReference<>();
        // Subscribes to the same bus event the screen posts, so the updated DeviceBean can be
        // captured.
        RxManage.getInstance().register("device_update", updated::set);
        details.findViewById(R.id.itemview_name).performClick();
        type(ShadowAlertDialog.getLatestAlertDialog(), "Kitchen cooker");
        // Waits until the event has set the reference.
        MainLooper.await(updated::get);
        assertEquals("Kitchen cooker", ((DeviceBean) updated.get()).getDeviceName());
        // The new name must be saved in the fake cloud and shown on the screen, as well as told on
        // the bus.
        assertEquals("Kitchen cooker", DeviceEndpoints.devices.get("detail-1").get("deviceName").getAsString());
        assertEquals("Kitchen cooker", Screens.text(details, R.id.tv_device_name));

        details.findViewById(R.id.btn_unbind).performClick();
        // The unbind runs only after the positive button of the confirming dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.await(details::isFinishing);
        // The device must be gone from the fake cloud once the screen has finished.
        assertTrue(!DeviceEndpoints.devices.containsKey("detail-1"));
    }

    /** The room row lists the account's rooms and a new one; the room chosen is saved for the device. */
    @Test
    public void putsTheDeviceInARoom() {
        Screens.signIn("13800000522");
        DeviceDetailActivity details = details(H5IndexActivityTest.bind("13800000522", "detail-2", 3001, 11, 2, 1, "AABBCC000522"));
        details.findViewById(R.id.itemview_place).performClick();
        RoomActivity rooms = Screens.follow(details, RoomActivity.class);
        RecyclerView list = rooms.findViewById(R.id.super_swipemenu_recycle_view);
        // Clicking the row at index 2 + 1 opens the new-room dialog; Bedroom then appears one
        // index further on, at 2 + 2.
        Screens.row(list, 2 + 1, 1).performClick();
        type(ShadowAlertDialog.getLatestAlertDialog(), "Bedroom");
        View bedroom = Screens.row(list, 2 + 2, 1);
        assertEquals("Bedroom", Screens.text(bedroom, R.id.tv_name));
        bedroom.performClick();
        // rl_right saves the chosen room and closes the room screen.
        rooms.findViewById(R.id.rl_right).performClick();
        MainLooper.await(rooms::isFinishing);
        assertEquals("Bedroom", DeviceEndpoints.devices.get("detail-2").get("roomName").getAsString());
        // The details screen shows the new room without being reopened.
        MainLooper.await(() -> "Bedroom".equals(Screens.text(details.findViewById(R.id.itemview_place), R.id.item_right_text)));
    }

    /** A details screen that was closed no longer follows the room changes other screens tell. */
    @Test
    public void aClosedScreenNoLongerFollowsTheDevice() {
        Screens.signIn("13800000525");
        DeviceBean device = H5IndexActivityTest.bind("13800000525", "detail-5", 3001, 11, 2, 1, "AABBCC000525");
        // Built with the device only, without the RomUpdate extra that details() adds.
        ActivityController<DeviceDetailActivity> closed = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("device_bean", device)).setup();
        String room = Screens.text(closed.get().findViewById(R.id.itemview_place), R.id.item_right_text);
        // The screen goes through pause, stop and destroy before the event is posted.
        closed.pause().stop().destroy();
        device.setRoomName("Attic");
        RxManage.getInstance().post("device_update", device);
        // Idling the main looper delivers anything the post queued.
        shadowOf(Looper.getMainLooper()).idle();
        // The room text must still be what it was before the post.
        assertEquals(room, Screens.text(closed.get().findViewById(R.id.itemview_place), R.id.item_right_text));
    }

    /** The after-sales page of the device's product; its phone links open the dialer. */
    @Test
    public void opensTheAfterSalesPage() {
        Screens.signIn("13800000523");
        DeviceDetailActivity details = details(H5IndexActivityTest.bind("13800000523", "detail-3", 3001, 11, 2, 1, "AABBCC000523"));
        details.findViewById(R.id.itemview_sale).performClick();
        ServiceAfterSaleActivity sale = Screens.follow(details, ServiceAfterSaleActivity.class);
        com.tencent.smtt.sdk.WebView page = sale.findViewById(R.id.service_webview);
        // The page is a com.tencent.smtt WebView; getView gives the platform WebView that
        // Robolectric can shadow.
        WebView web = (WebView) page.getView();
        // The loaded URL carries the app id and the bound device's product id, 3001.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/after-sales/index.html?appId=YOUR_APP_ID&productID=3001"));
        // Calling the web client's override with a tel: link must start a dial intent for the same
        // number.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
        Intent dial = shadowOf(sale).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** A BLE device's newer firmware is fetched and written to it over Bluetooth, then confirmed to the cloud. */
    @Test
    public void upgradesABleDevicesFirmware() {
        BleTests.bluetoothOn();
        Screens.signIn("13800000524");
        BleDeviceStandIn device = new BleDeviceStandIn("C8:FD:19:00:05:24");
        DeviceDetailActivity details = details(H5IndexActivityTest.bind("13800000524", "detail-4", 3004, 13, 1, 2, "C8:FD:19:00:05:24"));
        // Waits until the version row reads 1.0(100).
        MainLooper.await(() -> "1.0(100)".equals(Screens.text(details.findViewById(R.id.itemview_version), R.id.item_right_text)));
        details.findViewById(R.id.itemview_version).performClick();
        BleDeviceFirewareUpgradeActivity upgrade = Screens.follow(details, BleDeviceFirewareUpgradeActivity.class);
        // Each poll clicks the upgrade button again until it reports itself disabled.
        MainLooper.await(() -> {
            upgrade.findViewById(R.id.device_upgrade_btn).performClick();
            return !upgrade.findViewById(R.id.device_upgrade_btn).isEnabled();
        });
        // The upgrade screen closes itself once it is done.
        MainLooper.await(upgrade::isFinishing);
        assertEquals("401", Cloud.last("/v1/device/upgrade/confirmSuccess").get("deviceVersionId"));
        assertEquals(300, device.firmware().length);
    }
    /** The error record row, shown for a product that keeps error data, lists the device's errors, newest first. */
    @Test
    public void listsTheErrorRecords() {
        Screens.signIn("13800000525");
        DeviceBean device = H5IndexActivityTest.bind("13800000525", "detail-5", 3001, 11, 2, 1, "AABBCC000525");
        // The two records are stored oldest first, and the list must show them reversed.
        AppEndpoints.errorRecords.put("detail-5", Arrays.asList(JsonParser.parseString("{\"dataTime\":\"2026-01-02 08:00\",\"fault\":1}").getAsJsonObject(),
                JsonParser.parseString("{\"dataTime\":\"2026-01-03 09:30\",\"fault\":2}").getAsJsonObject()));
        // The errordata extra goes in the intent, with no RomUpdate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("device_bean", device).putExtra("errordata", 0);
        DeviceDetailActivity details = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        details.findViewById(R.id.itemview_record).performClick();
        // await returns the dialog once one has been shown.
        AlertDialog records = MainLooper.await(() -> ShadowAlertDialog.getLatestAlertDialog());
        // Each item is the dataTime, two spaces, then "fault" and its number.
        assertEquals("2026-01-03 09:30  fault 2", records.getListView().getAdapter().getItem(0));
        assertEquals(2, records.getListView().getAdapter().getCount());
    }
}
