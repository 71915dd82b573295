/*
 * Drives the device screens with Robolectric against the cloud: sharing and revoking users, the
 * SDK's detail screen with unbinding, renaming and moving a device, and firmware upgrade offers.
 * Each test signs accounts in, binds devices and opens a screen with the device in its intent,
 * then acts as a user would, by clicking views found by text or ID and pressing the confirm button
 * of the latest dialog. A screen started by another is opened from the next started intent, and
 * effects are checked on the cloud's endpoint records. The SDK manager holds results and columns,
 * so it is cleared after each test.
 */
package com.calsalio.device.ui;

import static com.calsalio.test.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.cloud.FriendEndpoints;
import com.calsalio.device.Devices;
import com.calsalio.device.adpter.DevicePermissionAdapter;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class DeviceScreensTest {
    private static final int CONFIRM = com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm;
    /**
     * Collects what the detail SDK reports back, through the launch callbacks and the detail
     * event.
     */
    private final List<Object> results = new ArrayList<>();

    @After
    public void clearSdk() {
        DeviceDetailSdkManager.getInstance().clear();
    }

    private static <A extends Activity> A open(Class<A> type, DeviceBean device) {
        // The screen reads its device from the DeviceBean extra, and setup takes it to the resumed
        // state.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("DeviceBean", device)).setup().get();
    }

    /** Opens the screen the other one started, as Android would. */
    private static <A extends Activity> A opened(Activity from, Class<A> type) {
        // Waits for the started intent and fails if it names another screen. It then builds and
        // resumes that screen from the same intent.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view that shows the text (or the row holding it), as a user would. */
    private static boolean click(View view, String text) {
        // A matching text view is walked up to its nearest clickable ancestor, so a label inside a
        // row clicks the row. If no ancestor is clickable, the method returns false.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.isClickable() && view.performClick();
        }
        // Otherwise the children are searched depth-first, stopping at the first successful click;
        // a view that is not a group matches nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Taps the confirm button of the most recently shown dialog, which answers the
        // confirmation the previous click opened.
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
    }

    private static String toast() {
        // Runs pending main-looper tasks first, so a toast posted by the last action is the one
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The users the device is shared with; one is revoked after confirming. */
    @Test
    public void listsAndRevokesTheUsersADeviceIsSharedWith() throws Exception {
        SignedIn.as("13800000621");
        SignedIn.as("13800000622");
        SignedIn.as("13800000623");
        // The third account owns the fan and shares it with the other two.
        DeviceBean fan = Devices.bind("13800000623", "dev621", 3001, 1, "AABBCCDD0621");
        FriendEndpoints.devices.get("dev621").shares.put("13800000621", true);
        FriendEndpoints.devices.get("dev621").shares.put("13800000622", true);
        DevicePermissionListActivity screen = open(DevicePermissionListActivity.class, fan);
        // The adapter is read from the screen's private field.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("adpter");
        field.setAccessible(true);
        DevicePermissionAdapter rows = (DevicePermissionAdapter) field.get(screen);
        await(() -> rows.getItemCount() == 2);
        // Finds the data index of the first account, so the test does not rely on the order the
        // cloud returns.
        int ann = rows.getData(0).getUserName().equals("13800000621") ? 0 : 1;

        // Lets the RecyclerView lay out its rows before a view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.permission_recyclerview);
        // User rows start at adapter position 1, one ahead of their data index, so ann + 1 is the
        // first account's row.
        list.findViewHolderForAdapterPosition(ann + 1).itemView.findViewById(R.id.btDelete).performClick();
        confirm();
        await(() -> rows.getItemCount() == 1);
        DeviceAuthUserBean left = rows.getData(0);
        assertEquals("13800000622", left.getUserName());
        assertEquals("[13800000622]", FriendEndpoints.devices.get("dev621").shares.keySet().toString());

        // The top bar's right image leads to the share screen.
        screen.findViewById(com.calsalio.ui.sdk.R.id.common_top_bar_right_image).performClick();
        opened(screen, DeviceShareActivity.class);
    }

    /** Two users revoked one right after the other: each answer takes its own user off the list. */
    @Test
    public void revokesTwoUsersOneAfterTheOther() throws Exception {
        // Signs in all four accounts so each one is known to the cloud; the last account owns the
        // device.
        for (String account : new String[]{"13800000624", "13800000625", "13800000626", "13800000627"}) {
            SignedIn.as(account);
        }
        DeviceBean fan = Devices.bind("13800000627", "dev624", 3001, 1, "AABBCCDD0624");
        java.util.Map<String, Boolean> shares = FriendEndpoints.devices.get("dev624").shares;
        shares.put("13800000624", true);
        shares.put("13800000625", true);
        shares.put("13800000626", true);
        DevicePermissionListActivity screen = open(DevicePermissionListActivity.class, fan);
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("adpter");
        field.setAccessible(true);
        DevicePermissionAdapter rows = (DevicePermissionAdapter) field.get(screen);
        await(() -> rows.getItemCount() == 3);
        // Keeps the first and last names as listed, whatever order the cloud returns them in.
        String first = rows.getData(0).getUserName();
        String last = rows.getData(2).getUserName();

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.permission_recyclerview);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btDelete).performClick();
        confirm();
        // Busy-waits on the cloud's share map only; the main looper is not run here.
        while (shares.containsKey(first)) {
            Thread.sleep(10);
        }
        // Position 2 is expected to hold the middle user here, because the final check expects the
        // last user to remain, so each answer must remove the user it was asked for.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btDelete).performClick();
        confirm();
        await(() -> rows.getItemCount() == 1 && shares.size() == 1);
        assertEquals(last, rows.getData(0).getUserName());
    }

    /** An account is looked up and the device shared with it; a malformed or unknown account is refused. */
    @Test
    public void sharesADeviceWithAnotherAccount() {
        String carl = "13800000631";
        SignedIn.as(carl);
        SignedIn.as("13800000632");
        DeviceBean fan = Devices.bind("13800000632", "dev631", 3001, 1, "AABBCCDD0631");
        DeviceShareActivity screen = open(DeviceShareActivity.class, fan);
        EditText account = screen.findViewById(R.id.device_share_edittext);
        String share = screen.getString(R.string.device_permission_share_title);
        // With the account field empty, the first check fails and its toast is read.
        click(screen.getWindow().getDecorView(), share);
        assertEquals(screen.getString(R.string.device_permission_shared_validate_account1), toast());
        // A value that is not an account fails the second check.
        account.setText("fan");
        click(screen.getWindow().getDecorView(), share);
        assertEquals(screen.getString(R.string.device_permission_shared_validate_account2), toast());
        // This number is well formed but was never signed in, so the cloud lookup answers that it
        // is not registered; that toast comes after a round trip, hence the wait.
        account.setText("13800000699");
        click(screen.getWindow().getDecorView(), share);
        await(() -> "The account is not registered".equals(toast()));

        account.setText(carl);
        click(screen.getWindow().getDecorView(), share);
        // A known account opens the user-info screen, whose authorise button shares the device.
        DeviceShareUserInfoActivity user = opened(screen, DeviceShareUserInfoActivity.class);
        assertEquals(carl, text(user, R.id.device_share_user));
        user.findViewById(R.id.button_authorization).performClick();
        await(() -> FriendEndpoints.devices.get("dev631").shares.containsKey(carl));

        // Looking up the same account again opens that screen with the button disabled and
        // retitled, because the device is already shared.
        click(screen.getWindow().getDecorView(), share);
        user = opened(screen, DeviceShareUserInfoActivity.class);
        assertEquals(screen.getString(R.string.device_permission_alreadly_share_title), text(user, R.id.button_authorization));
        assertFalse(user.findViewById(R.id.button_authorization).isEnabled());
    }

    private ActivityController<DeviceDetailActivity> launch(DeviceBean device) {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Launches through the SDK manager from a bare activity, with both callbacks writing to
        // results, then opens the detail screen from the intent that launch started.
        DeviceDetailSdkManager.getInstance().launch(from, device, results::add, results::add);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup();
    }

    private static View row(Activity screen, int column, int index) {
        // Returns the row at the given index inside one of the detail screen's column groups.
        return ((ViewGroup) screen.findViewById(column)).getChildAt(index);
    }

    /** The SDK's detail screen shows the device, its rows and the app's columns, unbinds it and reports back. */
    @Test
    public void detailScreenShowsAndUnbindsTheDevice() {
        String me = "13800000641";
        SignedIn.as(me);
        DeviceBean fan = Devices.bind(me, "dev641", 3001, 1, "AABBCCDD0641");
        DetailColumn sale = new DetailColumn();
        sale.setColumnName("After-sales");
        DeviceDetailSdkManager.getInstance().addThirdColumn(sale);
        // Adds an app-supplied third column and sets a detail event; the SDK manager keeps both
        // until clearSdk.
        DeviceDetailSdkManager.getInstance().setDetailEvent(results::add);
        ActivityController<DeviceDetailActivity> controller = launch(fan);
        DeviceDetailActivity screen = controller.get();
        await(() -> fan.getDeviceName().equals(text(screen, R.id.device_detail_name)));
        assertEquals("AABBCCDD0641", text(screen, R.id.device_detail_room));
        assertEquals(screen.getString(R.string.device_detail_ctrl), ((TextView) row(screen, R.id.device_detail_first_info, 0)
                .findViewById(R.id.device_detail_item_name)).getText().toString());
        assertEquals("After-sales", ((TextView) row(screen, R.id.device_detail_third_info, 0)
                .findViewById(R.id.device_detail_item_name)).getText().toString());
        View rom = row(screen, R.id.device_detail_second_info, 0);
        // The firmware row in the second column fills in its version after a cloud reply, so the
        // test waits for it; the arrow marks that an upgrade is on offer.
        await(() -> "V1.0.0".equals(((TextView) rom.findViewById(R.id.device_detail_item_value)).getText().toString()));
        assertEquals(View.VISIBLE, rom.findViewById(R.id.device_detail_item_arrow).getVisibility());

        // Unbind is found by its label, then its confirmation is accepted.
        click(screen.getWindow().getDecorView(), screen.getString(R.string.device_detail_unbind));
        confirm();
        await(screen::isFinishing);
        assertFalse(FriendEndpoints.devices.containsKey("dev641"));
        // Only one result has been reported while the screen finishes; destroying the screen adds
        // the second, which is the unbound device.
        assertEquals(1, results.size());
        controller.destroy();
        assertEquals("dev641", ((DeviceBean) results.get(1)).getDeviceId());
    }

    /** A device the cloud no longer has shows "device not exist", whose confirm reports it and closes. */
    @Test
    public void detailScreenOfAnUnboundDevice() {
        SignedIn.as("13800000642");
        // Only the ID is set, and no device with that ID is bound in the cloud.
        DeviceBean ghost = new DeviceBean();
        ghost.setDeviceId("dev642");
        DeviceDetailActivity screen = launch(ghost).get();
        int title = com.calsalio.ui.sdk.R.id.common_dialog_title;
        // Several dialogs may have been shown, so the test searches for one that is still showing
        // with the not-exist title; await returns it once it is present.
        await(() -> ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog.findViewById(title) != null
                && screen.getString(R.string.device_not_exist).equals(((TextView) dialog.findViewById(title)).getText().toString()))
                .findFirst().orElse(null)).findViewById(CONFIRM).performClick();
        // The first result is the API error passed back through the launch callbacks.
        assertEquals(100022000, ((ApiResult) results.get(0)).getCode());
        assertTrue(screen.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** From the detail header, the device is renamed and moved to a room added in the room list. */
    @Test
    public void renamesAndMovesTheDevice() throws Exception {
        SignedIn.as("13800000651");
        DeviceBean fan = Devices.bind("13800000651", "dev651", 3001, 1, "AABBCCDD0651");
        DeviceDetailActivity detail = launch(fan).get();
        await(() -> fan.getDeviceName().equals(text(detail, R.id.device_detail_name)));
        // Tapping the name area opens the room setting screen.
        detail.findViewById(R.id.device_detail_name_lay).performClick();
        DeviceRoomSettingActivity screen = opened(detail, DeviceRoomSettingActivity.class);
        assertEquals(fan.getDeviceName(), text(screen, R.id.device_detail_setting_name));
        ((EditText) screen.findViewById(R.id.device_detail_setting_name)).setText("Bedroom fan");

        click(screen.getWindow().getDecorView(), screen.getString(R.string.device_setting_room));
        // The room picker is a popup kept in a private field; its custom entry opens a dialog that
        // adds a room.
        View rooms = ((android.widget.PopupWindow) field(screen, "pop")).getContentView();
        rooms.findViewById(R.id.device_detail_setting_custom).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.common_dialog_edit_text)).setText("Bedroom");
        confirm();
        RecyclerView.Adapter<?> rows = field(screen, "roomAdpter");
        // The new room appears in the room adapter after a cloud round trip.
        await(() -> rows.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) rooms.findViewById(R.id.room_list_recyclerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Bedroom", text(screen, R.id.device_detail_setting_position));

        // The top bar's right text saves both changes; the screen then closes and shows a success
        // toast.
        screen.findViewById(com.calsalio.ui.sdk.R.id.common_top_bar_right_text).performClick();
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.device_room_update_sucess), toast());
        assertEquals("Bedroom fan in Bedroom", DeviceEndpoints.devices.get("dev651").get("deviceName").getAsString()
                + " in " + DeviceEndpoints.devices.get("dev651").get("roomName").getAsString());
    }

    /** The firmware row opens the Wi-Fi module upgrade, which runs to completion; the device is then up to date. */
    @Test
    public void upgradesTheWifiModule() {
        SignedIn.as("13800000661");
        DeviceBean fan = Devices.bind("13800000661", "dev661", 3001, 1, "AABBCCDD0661");
        ActivityController<DeviceDetailActivity> controller = launch(fan);
        DeviceDetailActivity detail = controller.get();
        View rom = row(detail, R.id.device_detail_second_info, 0);
        TextView version = rom.findViewById(R.id.device_detail_item_value);
        await(() -> "V1.0.0".equals(version.getText().toString()));
        // Tapping this view in the firmware row opens the upgrade screen.
        rom.findViewById(R.id.device_detail_use_count).performClick();
        DeviceFirewareUpgradeActivity screen = opened(detail, DeviceFirewareUpgradeActivity.class);
        assertEquals("New version: 110", text(screen, R.id.text2));

        click(screen.getWindow().getDecorView(), screen.getString(R.string.device_fireware_upgrade));
        await(() -> screen.getString(R.string.device_fireware_upgrade_sucess).equals(text(screen, R.id.text1)));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.upgrade_progress)).getProgress());
        assertEquals(screen.getString(R.string.device_fireware_sure), text(screen, R.id.device_upgrade_btn));

        // Pausing and resuming the detail screen makes it read the version again, now 1.1.0 and
        // with no arrow.
        controller.pause().resume();
        await(() -> "V1.1.0".equals(version.getText().toString()));
        assertEquals(View.INVISIBLE, rom.findViewById(R.id.device_detail_item_arrow).getVisibility());
    }

    /** A module no upgrade is registered for (here BLE) is not offered one; with both ROMs the version shows whole. */
    @Test
    public void aModuleWithoutAnUpgradeIsNotOffered() {
        SignedIn.as("13800000662");
        DeviceDetailActivity detail = launch(Devices.bind("13800000662", "dev662", 3004, 2, "C8:FD:19:00:06:62")).get();
        View rom = row(detail, R.id.device_detail_second_info, 0);
        await(() -> "1.0(100)".equals(((TextView) rom.findViewById(R.id.device_detail_item_value)).getText().toString()));
        rom.findViewById(R.id.device_detail_use_count).performClick();
        assertEquals(detail.getString(R.string.device_fireware_upgrade_nomudule), toast());
    }
}
