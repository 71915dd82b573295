/*
 * Exercises the message SDK's screens, presenter and manager against the test cloud's message,
 * friend and device endpoints. Each test signs an account in and seeds messages with
 * MessageEndpoints.send. It then builds a screen and waits, through the rows helper, until that
 * screen's adapter holds the expected count. Next it acts on rows, clicks or calls the screen
 * directly, and checks both the list and the state the cloud stored. Overview plays the part of an
 * app's own message-centre screen so that the list of types can be tested, and listen captures
 * events the SDK posts through RxManage.
 */
package com.calsalio.message.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.FriendEndpoints;
import com.calsalio.cloud.MessageEndpoints;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.manager.HetMsgManager;
import com.calsalio.message.sdk.ui.adapter.MsgMainAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageMain.MsgMainContract;
import com.calsalio.message.sdk.ui.messageMain.MsgMainModel;
import com.calsalio.message.sdk.ui.messageMain.MsgMainPresenter;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceInviteActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.test.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class MessagesTest {

    /** The message centre's overview, as the app's own message screen builds it. */
    public static class Overview extends BaseHetMessageActivity<MsgMainPresenter, MsgMainModel> implements MsgMainContract.View {
        /**
         * Named mAdapter so the rows helper finds it by reflection, the same way it finds the
         * field on the SDK's own screens.
         */
        MsgMainAdapter mAdapter;

        @Override
        public int getLayoutId() {
            return R.layout.het_message_activity_message_sys;
        }

        @Override
        public void initView() {
            // The base class's setup runs first; the list then gets a vertical linear layout and a
            // fresh adapter that refreshSuccess later fills.
            super.initView();
            RecyclerView list = (RecyclerView) findViewById(R.id.xRecyclerView);
            list.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new MsgMainAdapter(this);
            list.setAdapter(mAdapter);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // The list of types is requested on each resume through the presenter the base class
            // provides, so returning to the screen reloads it.
            mPresenter.getMsgTypeList();
        }

        @Override
        public void refreshSuccess(List<MessageTypeBean> messageTypeBeans) {
            // Each successful load replaces the whole content of the list.
            mAdapter.setListAll(messageTypeBeans);
        }

        @Override
        public void Failed(String msg) {
        }
    }

    /**
     * Reads a screen's mAdapter field by reflection, so it works on private fields too, and waits
     * on the main looper until the item count equals count; the count leaves out the refresh
     * header, since two seeded messages are awaited as 2. The unchecked cast relies on the
     * caller's T.
     */
    @SuppressWarnings("unchecked")
    private static <T> BaseRecyclerViewAdapter<T> rows(Activity screen, int count) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("mAdapter");
        field.setAccessible(true);
        BaseRecyclerViewAdapter<T> rows = (BaseRecyclerViewAdapter<T>) field.get(screen);
        MainLooper.await(() -> rows.getItemCount() == count);
        return rows;
    }

    /** The view of a row of the screen's list, below its refresh header. */
    private static View row(Activity screen, int list, int position) {
        // Idling first lets pending layout run so view holders exist for the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 of the RecyclerView is the refresh header, so data row n sits at adapter
        // position n + 1.
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The holder stays null until the named event arrives and then keeps its latest value, which
     * lets MainLooper.await wait on it.
     */
    private static AtomicReference<Object> listen(String event) {
        AtomicReference<Object> value = new AtomicReference<>();
        RxManage.getInstance().register(event, value::set);
        return value;
    }

    /** System messages, newest first; one to act on opens its page; a long press deletes one. */
    @Test
    public void listsSystemMessages() throws Exception {
        String me = "13900000101";
        SignedIn.as(me);
        // Welcome is sent first with no URL and last argument 0; Offer, sent second, has a URL and
        // last argument 1, so it is the newest and shows at row 0.
        int welcome = MessageEndpoints.send(me, 0, "Welcome", "Hello", "", 0);
        MessageEndpoints.send(me, 0, "Offer", "See the offer", Cloud.host() + "/files/notes.txt", 1);
        HetMsgSysActivity screen = Robolectric.setupActivity(HetMsgSysActivity.class);
        BaseRecyclerViewAdapter<MessageBean> rows = rows(screen, 2);
        assertEquals("Offer", text(row(screen, R.id.xRecyclerView, 0), R.id.tv_title));

        // Clicking the offer row starts the message web screen with the message's URL as the url
        // extra.
        row(screen, R.id.xRecyclerView, 0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(MsgWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Cloud.host() + "/files/notes.txt", page.getStringExtra("url"));

        // Row 1 is the older welcome message; the long press opens a confirm dialog, and its
        // confirm button sends the delete.
        row(screen, R.id.xRecyclerView, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        // The list drops to one row and the cloud no longer holds the welcome message's id.
        MainLooper.await(() -> rows.getItemCount() == 1);
        assertFalse(MessageEndpoints.messages.containsKey(welcome));
    }

    /** Paging: the next page holds the messages after the last one the list holds, none twice. */
    @Test
    public void pagesByTheLastMessageId() throws Exception {
        String me = "13900000102";
        SignedIn.as(me);
        // Sent in order, so Notice 11 is the newest and heads the list.
        for (int i = 0; i < 12; i++) {
            MessageEndpoints.send(me, 0, "Notice " + i, "", "", 0);
        }
        HetMsgSysActivity screen = Robolectric.setupActivity(HetMsgSysActivity.class);
        // The first page holds the ten newest, Notice 11 down to Notice 2.
        BaseRecyclerViewAdapter<MessageBean> rows = rows(screen, 10);
        // Loading more must bring exactly the remaining two, for twelve in all.
        screen.onLoadMore();
        rows(screen, 12);
        // The cloud's last request to the paged-list endpoint carried the id of row 9, the last
        // row the list held before the next page.
        assertEquals(String.valueOf(rows.getData(9).getMessageId()), Cloud.last("/v1/app/cms/message/getListByPage").get("messageId"));
        // Row i must be Notice 11 − i, for example row 9 Notice 2 and row 10 Notice 1, so no
        // message is repeated or skipped.
        for (int i = 0; i < 12; i++) {
            assertEquals("Notice " + (11 - i), rows.getData(i).getTitle());
        }
    }

    /** Accepting a friend request makes the two friends, and the row tells it is accepted. */
    @Test
    public void acceptsAFriendRequest() throws Exception {
        String me = "13900000103";
        String friend = "13900000104";
        // Both accounts are signed in so both exist on the cloud; me is signed in last, so the
        // screens run as me.
        SignedIn.as(friend);
        SignedIn.as(me);
        // The pending request is recorded as friend>me, and the type-1 message about it carries
        // the friend's user id as its last text argument.
        FriendEndpoints.requests.add(friend + ">" + me);
        int request = MessageEndpoints.send(me, 1, friend, friend + " asks to be your friend", FriendEndpoints.userId(friend), 1);
        HetMsgFriendActivity screen = Robolectric.setupActivity(HetMsgFriendActivity.class);
        BaseRecyclerViewAdapter<MessageBean> rows = rows(screen, 1);
        row(screen, R.id.swipeMenuRecyclerView, 0).findViewById(R.id.tv_accept).performClick();
        // The wait is on the row's bean reaching status 2; the row view is then fetched again so
        // its refreshed label and enabled state are read.
        MainLooper.await(() -> rows.getData(0).getStatus() == 2);
        View accept = row(screen, R.id.swipeMenuRecyclerView, 0).findViewById(R.id.tv_accept);
        assertEquals(screen.getString(R.string.common_msg_already_accept), ((TextView) accept).getText().toString());
        assertFalse(accept.isEnabled());
        assertTrue(FriendEndpoints.friends.get(me).contains(friend));
        assertEquals(2, MessageEndpoints.messages.get(request).status());
    }

    /**
     * Signs in owner then me, registers a device owned by owner with a share entry for me set to
     * false, and sends me a type-2 message naming the owner with the device id as business
     * parameter; the message id is returned.
     */
    private static int shareDevice(String me, String owner, String deviceId) {
        SignedIn.as(owner);
        SignedIn.as(me);
        FriendEndpoints.Device fan = new FriendEndpoints.Device(deviceId, "Fan", owner);
        fan.shares.put(me, false);
        FriendEndpoints.devices.put(deviceId, fan);
        return MessageEndpoints.send(me, 2, owner, owner + " shares Fan with you", deviceId, 1);
    }

    /** Tapping a device message opens its invitation, and the device's details follow. */
    @Test
    public void opensADeviceInvitation() throws Exception {
        shareDevice("13900000105", "13900000106", "dev105");
        // Registered before the screen is built, so the detail event is caught whenever it is
        // sent.
        AtomicReference<Object> detail = listen("het_event_msg_get_device_detail");
        HetMsgDeviceActivity screen = Robolectric.setupActivity(HetMsgDeviceActivity.class);
        rows(screen, 1);
        row(screen, R.id.swipeMenuRecyclerView, 0).performClick();
        Intent invite = shadowOf(screen).getNextStartedActivity();
        assertEquals(HetMsgDeviceInviteActivity.class.getName(), invite.getComponent().getClassName());
        // The whole message bean travels as the serializable deviceMsg extra, and its business
        // parameter is the device id.
        assertEquals("dev105", ((MessageBean) invite.getSerializableExtra("deviceMsg")).getBusinessParam());
        // The device's details come through the event, not the intent; the name is the one
        // shareDevice gave.
        assertEquals("Fan", ((DeviceDetailBean) MainLooper.await(detail::get)).getDeviceName());
    }

    /** The invitations; a row's delete button deletes the message, and the list then tells there are none. */
    @Test
    public void deletesAnInvitation() throws Exception {
        String me = "13900000107";
        SignedIn.as(me);
        int invitation = MessageEndpoints.send(me, 3, "Cooking class", "Come on Sunday", "", 0);
        HetMsgInvitationActivity screen = Robolectric.setupActivity(HetMsgInvitationActivity.class);
        BaseRecyclerViewAdapter<MessageBean> rows = rows(screen, 1);
        // The row's own delete button, with no confirm dialog, removes the message.
        row(screen, R.id.swipeMenuRecyclerView, 0).findViewById(R.id.btDelete).performClick();
        MainLooper.await(() -> rows.getItemCount() == 0 && !MessageEndpoints.messages.containsKey(invitation));
        // Awaited on its own, since the no-messages view may change after the adapter has emptied.
        MainLooper.await(() -> screen.findViewById(R.id.ll_nomsg).getVisibility() == View.VISIBLE);
    }

    /** Two device messages deleted in a row, the second before the first is answered, both leave the list. */
    @Test
    public void deletesTwoDeviceMessagesInARow() throws Exception {
        String me = "13900000114";
        SignedIn.as(me);
        MessageEndpoints.send(me, 2, "Fan", "", "dev114", 1);
        MessageEndpoints.send(me, 2, "Lamp", "", "dev115", 1);
        HetMsgDeviceActivity screen = Robolectric.setupActivity(HetMsgDeviceActivity.class);
        BaseRecyclerViewAdapter<MessageBean> rows = rows(screen, 2);
        MessageBean first = rows.getData(0);
        MessageBean second = rows.getData(1);
        // The delete is called directly with each bean and its position at the time the rows were
        // read.
        screen.onDeleteBtnCilck(first, 0);
        // Only the cloud is polled here, not the main looper, so the screen's handling of the
        // first answer can still be pending when the second delete starts.
        while (MessageEndpoints.messages.containsKey(first.getMessageId())) {
            Thread.sleep(10);
        }
        screen.onDeleteBtnCilck(second, 1);
        // Both rows must leave the list, and the second message must leave the cloud too.
        MainLooper.await(() -> rows.getItemCount() == 0 && !MessageEndpoints.messages.containsKey(second.getMessageId()));
    }

    /** A message is marked done, and marked read. */
    @Test
    public void updatesAndReadsAMessage() {
        String me = "13900000108";
        SignedIn.as(me);
        int id = MessageEndpoints.send(me, 5, "News", "", "", 1);
        HetMsgSysActivity screen = Robolectric.setupActivity(HetMsgSysActivity.class);
        // After updateMsg with the message id and 0, the test waits for the cloud to hold status 2
        // for that message.
        screen.mPresenter.updateMsg(String.valueOf(id), 0);
        MainLooper.await(() -> MessageEndpoints.messages.get(id).status() == 2);
        // A second message is marked read through readMessage, which the cloud records in its read
        // field.
        int other = MessageEndpoints.send(me, 5, "More news", "", "", 0);
        screen.mPresenter.readMessage(String.valueOf(other));
        MainLooper.await(() -> MessageEndpoints.messages.get(other).read);
    }

    /** Agreeing to a shared device puts it among the user's devices, marks the message done and tells the app. */
    @Test
    public void agreesToASharedDevice() {
        String me = "13900000109";
        int id = shareDevice(me, "13900000110", "dev109");
        // The bean carries only id, title, icon and device id, and is passed in deviceMsg the same
        // way the device list passes its row.
        MessageBean message = GsonUtil.getInstance().toObject("{\"messageId\":" + id + ",\"title\":\"Fan\",\"icon\":\"\",\"businessParam\":\"dev109\"}", MessageBean.class);
        AtomicReference<Object> told = listen("het_event_msg_agree_device_invite_success");
        // The invite screen is built from a hand-made intent rather than from a list screen's
        // click.
        HetMsgDeviceInviteActivity screen = Robolectric.buildActivity(HetMsgDeviceInviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HetMsgDeviceInviteActivity.class).putExtra("deviceMsg", message)).setup().get();
        screen.findViewById(R.id.tv_accept).performClick();
        // The success event carries the device id; by then the device is among me's devices, the
        // message has status 2 and the screen is finishing.
        assertEquals("dev109", MainLooper.await(told::get));
        assertTrue(FriendEndpoints.devicesOf(me).contains(FriendEndpoints.devices.get("dev109")));
        assertEquals(2, MessageEndpoints.messages.get(id).status());
        assertTrue(screen.isFinishing());
    }

    /** A row for each type of message, with the newest message and the unread count. */
    @Test
    public void showsTheTypesOfMessage() throws Exception {
        String me = "13900000111";
        SignedIn.as(me);
        // One friend message and two system messages give two type rows; New, sent last, is the
        // system row's newest, and both system messages count toward the unread 2.
        MessageEndpoints.send(me, 1, "Friend", "", "", 1);
        MessageEndpoints.send(me, 0, "Old", "", "", 0);
        MessageEndpoints.send(me, 0, "New", "", "", 0);
        Overview screen = Robolectric.setupActivity(Overview.class);
        BaseRecyclerViewAdapter<MessageTypeBean> rows = rows(screen, 2);
        // The order of the type rows is not relied on: data row 0 is used if its type is 0, else
        // row 1.
        View system = row(screen, R.id.xRecyclerView, rows.getData(0).getMessageType() == 0 ? 0 : 1);
        assertEquals("System messages", text(system, R.id.tv_title));
        assertEquals("New", text(system, R.id.tv_description));
        assertEquals("2", text(system, R.id.tv_unread));
    }

    /** The app's own title for a type of message, and its operation text, replace the cloud's. */
    @Test
    public void showsTheAppsOwnTitles() throws Exception {
        // The second argument replaces the title shown for type 0, the system messages, and the
        // operation text replaces the label on rows of the system list.
        MessageDelegate.setCustomMessage("", "Notices", "", "", "", "", "", "");
        MessageDelegate.setCustomOperationText("Open");
        String me = "13900000112";
        SignedIn.as(me);
        MessageEndpoints.send(me, 0, "Offer", "", Cloud.host() + "/files/notes.txt", 1);
        Overview overview = Robolectric.setupActivity(Overview.class);
        rows(overview, 1);
        // The overview row shows Notices, the title set above, in place of the cloud's title.
        assertEquals("Notices", text(row(overview, R.id.xRecyclerView, 0), R.id.tv_title));
        HetMsgSysActivity screen = Robolectric.setupActivity(HetMsgSysActivity.class);
        rows(screen, 1);
        assertEquals("Open", text(row(screen, R.id.xRecyclerView, 0), R.id.tv_operation));
    }

    /** The types of message reach a callback. */
    @Test
    public void handsTheTypesToACallback() {
        String me = "13900000113";
        SignedIn.as(me);
        MessageEndpoints.send(me, 3, "Cooking class", "", "", 0);
        AtomicReference<List<MessageTypeBean>> types = new AtomicReference<>();
        // The callback stores the list on success; failures are ignored, which leaves types null.
        HetMsgManager.getInstance().getMainMsg(new HetMsgManager.IMsgCallback<List<MessageTypeBean>>() {
            @Override
            public void onSuccess(List<MessageTypeBean> list, int code) {
                types.set(list);
            }

            @Override
            public void onFailure(int code, String msg, int subCode) {
            }
        });
        // Only a type-3 message exists, so the first type in the list is 3.
        assertEquals(3, MainLooper.await(types::get).get(0).getMessageType());
    }

    /** The web page follows links on the cloud's host only, hides its progress when loaded and takes the page's title. */
    @Test
    public void keepsTheWebPageOnTheCloudsHost() {
        Activity from = Robolectric.setupActivity(Activity.class);
        MsgWebViewActivity.startMsgWebViewActivity(from, "Offer", Cloud.host() + "/files/notes.txt");
        MsgWebViewActivity screen = Robolectric.buildActivity(MsgWebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((FrameLayout) screen.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(Cloud.host() + "/files/notes.txt", shadowOf(web).getLastLoadedUrl());
        // A link to another host is not loaded, so the last loaded URL stays the notes page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/offer");
        assertEquals(Cloud.host() + "/files/notes.txt", shadowOf(web).getLastLoadedUrl());
        // A link on the cloud's host is loaded as given, with no marker added.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Cloud.host() + "/files/more");
        assertEquals(Cloud.host() + "/files/more", shadowOf(web).getLastLoadedUrl());

        // Progress at 100 hides the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, screen.findViewById(R.id.webview_progress).getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Summer offer");
        assertEquals("Summer offer", ((TextView) screen.findViewById(com.calsalio.ui.sdk.R.id.common_top_bar_title)).getText().toString());
    }
}
