/*
 * Drives feedback through the app's screens: creating one from the My tab, the checks on its type,
 * device and contact, the list showing the operator's answer, the reply thread, and deletion. The
 * first test runs as one sequence that shares the signed-in user, the bound device and the list
 * screen, and the server's feedback table is changed in the middle of it to add an answer. The
 * second test creates feedback of four types through the API and checks the name each row shows.
 */
package com.calsalio.skindetection.ui.activity;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.cloud.MyEndpoints;
import com.calsalio.device.Devices;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.api.FeedbackApi;
import com.calsalio.skindetection.ui.fragment.DeviceFragment;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(CloudTestRunner.class)
public class FeedbackTest {

    /**
     * The contact is set before the title bar's right button is pressed, so each submit is
     * validated against the contact given.
     */
    private static void submit(FeedbackAddActivity add, String contact) {
        ((EditText) add.findViewById(R.id.suggestion_contact)).setText(contact);
        add.findViewById(R.id.rl_right).performClick();
    }

    /**
     * With no feedback yet the My tab opens a new one; a hardware one is refused without its
     * device, and so is a contact that is neither a phone nor an e-mail address; sent with the device
     * picked, it is listed with the operator's answer, its thread takes a reply, and it is deleted.
     */
    @Test
    public void sendsAFeedbackAndFollowsItsThread() {
        String me = "13800003301";
        Screens.signIn(me);
        // A bound device with a productName is needed because hardware feedback must name one; the
        // wait below holds until the device list knows it.
        Devices.bind(me, "feedback-1", 3001, 1, "AABBCC003301");
        DeviceEndpoints.devices.get("feedback-1").addProperty("productName", "Rice cooker");
        MainActivity main = Screens.start(MainActivity.class);
        MainLooper.await(() -> DeviceFragment.getRealDeviceList().stream().anyMatch(device -> "feedback-1".equals(device.getDeviceId())));
        main.findViewById(R.id.rb_my).performClick();
        // Opening the My tab fetches the feedback list; the wait and the idle let that reply land
        // before the entry is clicked.
        MainLooper.await(() -> Cloud.last("/v1/app/cms/feedback/getList"));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.itemview_feedback).performClick();

        FeedbackAddActivity add = follow(main, FeedbackAddActivity.class);
        add.findViewById(R.id.questionType).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((RadioGroup) types.findViewById(R.id.rg_type)).check(R.id.type1);
        types.findViewById(R.id.tv_confirm).performClick();
        assertEquals(add.getString(R.string.hardware_device), text(add, R.id.tv_question_type));
        ((EditText) add.findViewById(R.id.suggestion_et)).setText("The cooker stops half way");
        // "call me" is neither a phone number nor an e-mail address, so the format toast appears;
        // the e-mail then passes that check but fails because no device has been picked yet.
        submit(add, "call me");
        assertEquals(add.getString(R.string.common_account_format_wrong), ShadowToast.getTextOfLatestToast());
        submit(add, "me@example.com");
        assertEquals(add.getString(R.string.please_choose), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.belongDevice).performClick();
        BelongToActivity picker = follow(add, BelongToActivity.class);
        // The picker holds 1 + 1 + 1 positions, so row 1 is the single bound device.
        row(picker.findViewById(R.id.device_list), 1 + 1 + 1, 1).performClick();
        // The picker's result is passed back into the add screen by hand, as onActivityResult
        // would deliver it.
        shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Rice cooker", text(add, R.id.tv_device_name));
        submit(add, "me@example.com");

        FeedBackActivity list = com.calsalio.test.Screens.next(add, FeedBackActivity.class);
        // productId 3001 comes from the device picked, the one bound with product 3001.
        assertEquals("3001", Cloud.last("/v1/app/cms/feedback/addFeedback").get("productId"));
        row(list.findViewById(R.id.feedback_list), 1 + 1 + 1, 1); // the first load ends before the answer
        // The newest entry in the server table is the feedback just sent; answering it there
        // changes nothing on screen until the list reloads.
        int id = MyEndpoints.feedback.get(MyEndpoints.feedback.size() - 1).get("feedbackId").getAsInt();
        MyEndpoints.answer(id, "Please check the lid");
        // onResume reloads the list, and the wait below polls until the reloaded row includes the
        // answer view.
        list.onResume();
        // The row shows the answer once the list is in again.
        MainLooper.await(() -> row(list.findViewById(R.id.feedback_list), 1 + 1 + 1, 1).findViewById(R.id.other_send) != null);
        View item = row(list.findViewById(R.id.feedback_list), 1 + 1 + 1, 1);
        assertEquals("Please check the lid", text(item, R.id.other_send));
        assertEquals("Rice cooker", text(item, R.id.name));
        assertEquals("The cooker stops half way", text(item, R.id.my_send));

        item.performClick();
        FeedbackDetailActivity thread = follow(list, FeedbackDetailActivity.class);
        // The thread is awaited at 1 + 2 + 1 positions; once the reply is sent it grows to 1 + 3 +
        // 1, and the reply sits at position 3.
        row(thread.findViewById(R.id.feedback_detail_list), 1 + 2 + 1, 2);
        ((EditText) thread.findViewById(R.id.et_content)).setText("It works now");
        thread.findViewById(R.id.tv_send).performClick();
        assertEquals("It works now", text(row(thread.findViewById(R.id.feedback_detail_list), 1 + 3 + 1, 3), R.id.my_send));

        // The list is back to three positions here, and row 1 is long-clicked; confirming the
        // dialog deletes that feedback.
        row(list.findViewById(R.id.feedback_list), 3, 1).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the deletion, the wait holds until the list is visible with two positions and no
        // feedback row left.
        MainLooper.await(() -> list.findViewById(R.id.feedback_list).getVisibility() == View.VISIBLE
                && ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.feedback_list)).getAdapter().getItemCount() == 2);
        assertTrue(MyEndpoints.feedback.stream().noneMatch(f -> f.get("feedbackId").getAsInt() == id));
    }

    /** A feedback's row is named by its type: the app, the network, a suggestion or other (a hardware one by its product). */
    @Test
    public void rowsAreNamedByTheirType() {
        Screens.signIn("13800003302");
        for (int type : new int[]{1, 3, 4, 5}) {
            // Each feedback is sent straight through the API with an empty first argument and -1
            // for the device, so no device is attached.
            Devices.result(FeedbackApi.getInstance().addFeedback("", "Type " + type, -1, type));
        }
        FeedBackActivity list = Screens.start(FeedBackActivity.class);
        // The expected names are checked against rows 1 to 4 in this order; the others label
        // begins with five spaces, matching how the row shows it.
        String[] names = {"     " + list.getString(R.string.others), list.getString(R.string.suggestion_), list.getString(R.string.network_rel),
                list.getString(R.string.suggestion_desc)};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(list.findViewById(R.id.feedback_list), 1 + 4 + 1, 1 + i), R.id.name));
        }
    }
}
