/*
 * Robolectric tests of the friend and device-sharing screens against in-memory cloud maps in
 * FriendEndpoints and MessageEndpoints. Each test calls SignedIn.as for the other accounts first
 * and for its own account last, then seeds friendships and devices directly in the maps. The
 * helpers read a screen's adapter, wait for the asynchronous loads to fill it, fetch row views and
 * follow the activities each screen starts. Assertions check both what the screens show and what
 * ended up in the maps.
 */
package com.calsalio.hetfriendlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.cloud.FriendEndpoints;
import com.calsalio.cloud.MessageEndpoints;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendAddActivity;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendListActivity;
import com.calsalio.hetfriendlibrary.ui.friend.HetUserDetailActivity;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceInviteActivity;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceListActivity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.test.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;

@RunWith(CloudTestRunner.class)
public class FriendsTest {
    private static final int TITLE = com.calsalio.ui.sdk.R.id.common_top_bar_title;
    private static final int RIGHT_ICON = com.calsalio.ui.sdk.R.id.common_top_bar_right_image;

    /**
     * Reads the private mAdapter field by reflection, so every screen passed here must keep that
     * field name. It waits until the adapter holds exactly count items, because loading is
     * asynchronous.
     */
    @SuppressWarnings("unchecked")
    private static <T> BaseRecyclerViewAdapter<T> rows(Activity screen, int count) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("mAdapter");
        field.setAccessible(true);
        BaseRecyclerViewAdapter<T> rows = (BaseRecyclerViewAdapter<T>) field.get(screen);
        MainLooper.await(() -> rows.getItemCount() == count);
        return rows;
    }

    /** The view of a row of the screen's list; position counts the list's header rows too. */
    private static View row(Activity screen, int list, int position) {
        // Idling first lets the RecyclerView lay out. Otherwise findViewHolderForAdapterPosition
        // returns null and the itemView access throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen the other one started, as Android would. */
    private static <A extends Activity> A opened(Activity from, Class<A> type) {
        // Each call takes the next started intent off the shadow's queue, so consecutive calls see
        // consecutive starts. The screen is then built from that intent through its full
        // lifecycle.
        Intent intent = MainLooper.await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void befriend(String one, String other) {
        // Friendship is stored both ways, matching the deletion check that reads the other side's
        // set.
        FriendEndpoints.friends.computeIfAbsent(one, a -> ConcurrentHashMap.newKeySet()).add(other);
        FriendEndpoints.friends.computeIfAbsent(other, a -> ConcurrentHashMap.newKeySet()).add(one);
    }

    private static FriendEndpoints.Device bind(String deviceId, String name, String owner) {
        FriendEndpoints.Device device = new FriendEndpoints.Device(deviceId, name, owner);
        FriendEndpoints.devices.put(deviceId, device);
        return device;
    }

    /** The friends, again on refresh; a friend is deleted after confirming; the top bar adds one. */
    @Test
    public void listsAndDeletesFriends() throws Exception {
        String me = "13700000201";
        String ann = "13700000202";
        String bob = "13700000203";
        SignedIn.as(ann);
        SignedIn.as(bob);
        SignedIn.as(me);
        befriend(me, ann);
        HetFriendListActivity screen = Robolectric.setupActivity(HetFriendListActivity.class);
        // One row, since only the first friendship exists when the screen loads.
        BaseRecyclerViewAdapter<FriendBean> rows = rows(screen, 1);
        // The second friendship is added after the first load and shows only after onRefresh.
        befriend(me, bob);
        screen.onRefresh();
        rows(screen, 2);

        // The data order is not fixed. The list has one header row, so data index 0 sits at
        // position 1: if the first item is ann her row is 1, otherwise 2.
        int annRow = rows.getData(0).getFriendName().equals(ann) ? 1 : 2;
        row(screen, R.id.swipeMenuRecyclerView, annRow).findViewById(R.id.btDelete).performClick();
        // Deletion happens only after the confirm button of the dialog that the delete button
        // opens.
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        MainLooper.await(() -> rows.getItemCount() == 1);
        assertEquals(bob, rows.getData(0).getFriendName());
        // The friendship is removed from the other user's side too.
        assertFalse(FriendEndpoints.friends.get(ann).contains(me));

        screen.findViewById(RIGHT_ICON).performClick();
        opened(screen, HetFriendAddActivity.class);
    }

    /** A user found by account is asked to be a friend; an account no user has is invited by phone. */
    @Test
    public void addsAFriendOrInvitesByPhone() {
        String me = "13700000204";
        String carl = "13700000205";
        SignedIn.as(carl);
        SignedIn.as(me);
        HetFriendAddActivity search = Robolectric.setupActivity(HetFriendAddActivity.class);
        ((EditText) search.findViewById(R.id.edt_account)).setText(carl);
        search.findViewById(R.id.btn_search).performClick();
        HetUserDetailActivity user = opened(search, HetUserDetailActivity.class);
        assertEquals(carl, text(user, R.id.friend_detail_nickname));
        user.findViewById(R.id.friend_detail_add).performClick();
        // The toast text is polled because the request completes asynchronously.
        MainLooper.await(() -> user.getString(R.string.common_friend_invite_success).equals(ShadowToast.getTextOfLatestToast()));
        // Requests are stored as "sender>receiver".
        assertTrue(FriendEndpoints.requests.contains(me + ">" + carl));
        opened(user, HetFriendListActivity.class);

        ((EditText) search.findViewById(R.id.edt_account)).setText("13700000299");
        search.findViewById(R.id.btn_search).performClick();
        HetUserDetailActivity invite = opened(search, HetUserDetailActivity.class);
        assertEquals(invite.getString(R.string.common_friend_user_invite), text(invite, R.id.friend_detail_add));
        invite.findViewById(R.id.friend_detail_add).performClick();
        MainLooper.await(() -> invite.getString(R.string.common_friend_invite_send).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FriendEndpoints.invited.contains("13700000299"));
    }

    /** The devices shared with a friend; revoking the last one leaves the permission screen; the top bar shares more. */
    @Test
    public void revokesADeviceSharedWithAFriend() throws Exception {
        String me = "13700000206";
        String dan = "13700000207";
        SignedIn.as(dan);
        SignedIn.as(me);
        befriend(me, dan);
        FriendEndpoints.Device fan = bind("dev206", "Fan", me);
        // The device is shared with the friend beforehand, so the list starts with one row.
        fan.shares.put(dan, true);
        Activity from = Robolectric.setupActivity(Activity.class);
        HetShareDeviceListActivity.startHetShareDeviceListActivity(from, FriendEndpoints.userId(dan), "1");
        HetShareDeviceListActivity screen = opened(from, HetShareDeviceListActivity.class);
        BaseRecyclerViewAdapter<AuthDeviceBean> rows = rows(screen, 1);
        assertEquals(screen.getString(R.string.common_friend_share_device), text(screen, TITLE));

        // Position 1 because of the list's header row.
        row(screen, R.id.rv_share_device_main, 1).findViewById(R.id.btDelete).performClick();
        MainLooper.await(() -> rows.getItemCount() == 0 && fan.shares.isEmpty());
        // Once the last shared device is revoked, the title switches from sharing to permission
        // management.
        assertEquals(screen.getString(R.string.common_friend_device_premission_management), text(screen, TITLE));

        screen.findViewById(RIGHT_ICON).performClick();
        // The friend's id is passed on to the invite screen under the "HetFriendId" extra.
        assertEquals(FriendEndpoints.userId(dan), opened(screen, HetShareDeviceInviteActivity.class).getIntent().getStringExtra("HetFriendId"));
    }

    /** The devices picked are shared with the friend, who is told; they then show among the devices shared with them. */
    @Test
    public void sharesPickedDevicesWithAFriend() throws Exception {
        String me = "13700000208";
        String eve = "13700000209";
        SignedIn.as(eve);
        SignedIn.as(me);
        befriend(me, eve);
        FriendEndpoints.Device fan = bind("dev208", "Fan", me);
        FriendEndpoints.Device lamp = bind("dev209", "Lamp", me);
        Activity from = Robolectric.setupActivity(Activity.class);
        HetShareDeviceInviteActivity.startHetShareDeviceInviteActivity(from, FriendEndpoints.userId(eve));
        HetShareDeviceInviteActivity screen = opened(from, HetShareDeviceInviteActivity.class);
        BaseRecyclerViewAdapter<AuthDeviceBean> rows = rows(screen, 2);
        // This list has no header row, so the data index is the adapter position, 0 or 1.
        int lampRow = rows.getData(0).getDeviceName().equals("Lamp") ? 0 : 1;
        row(screen, R.id.rv_device_invite, lampRow).findViewById(R.id.checkbox_device).performClick();
        screen.findViewById(R.id.btn_device_invite).performClick();
        // The screen finishes itself after sending, and the toast and map checks follow that.
        MainLooper.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.common_message_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(lamp.shares.containsKey(eve) && fan.shares.isEmpty());
        // The shared-with friend receives a message of type 2.
        assertTrue(MessageEndpoints.messages.values().stream().anyMatch(m -> m.account.equals(eve) && m.messageType == 2));

        // The same starting activity is reused, so opened takes the next intent it started.
        HetShareDeviceListActivity.startHetShareDeviceListActivity(from, FriendEndpoints.userId(eve), "1");
        BaseRecyclerViewAdapter<AuthDeviceBean> shared = rows(opened(from, HetShareDeviceListActivity.class), 1);
        assertEquals("Lamp", shared.getData(0).getDeviceName());
    }

    /** The friend screens stand upright, slide in and out, show a loading dialog, tips and a titled top bar. */
    @Test
    public void friendScreensShareTheirBase() {
        HetFriendAddActivity screen = Robolectric.setupActivity(HetFriendAddActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(screen.getString(R.string.common_friend_add), text(screen, TITLE));
        screen.showLoading("Wait");
        assertTrue(screen.mLoading.isShowing());
        screen.dissmissLoading();
        // dissmissLoading also clears the mLoading reference, not just hides the dialog.
        assertNull(screen.mLoading);
        screen.tips("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        screen.startActivity(new Intent(screen, HetFriendListActivity.class));
        // Starting and finishing a friend screen sets the push-in and push-out slide animations.
        assertEquals(R.anim.push_in_right, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        screen.finish();
        assertEquals(R.anim.push_out_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
