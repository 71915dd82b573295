/*
 * Edits a logged-in user's profile rows one by one and checks both the cloud profile and the row
 * text after each edit. Height, weight, sex and birthday go through a wheel dialog handled by
 * choose, which turns up to three wheels and then waits for the cloud and then for the row.
 * Birthday is set twice, once at the dialog's default and once to a chosen date, and the reopened
 * dialog must start at that date. The nickname goes through its own page, and the location row
 * only has to open its page.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(CloudTestRunner.class)
public class HetUserInfoActivityTest {
    /**
     * Set by the test before choose is called; choose finds its rows through it.
     */
    private HetUserInfoActivity activity;

    /** Opens the row's dialog, turns its wheels (first, second, third) to the items and confirms; the row shows the text once the cloud has the value. */
    private void choose(int row, String key, String value, String text, int... items) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wheels are turned in order, with item i going to the i-th wheel; with no items, the
        // dialog's current values are confirmed.
        for (int i = 0; i < items.length; i++) {
            wheel(dialog, i).setCurrentItem(items[i]);
        }
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        // Both waits must pass: first the value reaches the cloud profile, then the row shows the
        // text.
        MainLooper.await(() -> value.equals(AccountEndpoints.user("13800000071").profile.get(key)));
        MainLooper.await(() -> text.equals(((ItemView) activity.findViewById(row)).getRightText()));
    }

    private static WheelView wheel(Dialog dialog, int i) {
        // Indexes 0, 1 and 2 pick the three wheel ids, and any other index throws
        // ArrayIndexOutOfBoundsException.
        return dialog.findViewById(new int[]{R.id.base_wheel_view_1, R.id.base_wheel_view_2, R.id.base_wheel_view_3}[i]);
    }

    /** Sex, height, weight and birthday (the dialog reopening at the date chosen) are chosen in their dialogs and nickname on its page; the rows follow. */
    @Test
    public void editsThePersonalInformation() {
        LoggedIn.as("13800000071");
        activity = Robolectric.setupActivity(HetUserInfoActivity.class);
        // Before a nickname is set, the nickname row shows the account.
        assertEquals("13800000071", ((ItemView) activity.findViewById(R.id.itemview_nickname)).getRightText());

        choose(R.id.itemview_height, "height", "175", "175cm", 125);
        // The stored weight and the row text differ: item 45 is expected to store 65000 and to
        // show 65kg.
        choose(R.id.itemview_weight, "weight", "65000", "65kg", 45);
        choose(R.id.itemview_sex, "sex", "2", activity.getString(R.string.set_person_info_sexfemale), 1);
        // No wheel is turned, so the dialog's starting date is what gets saved.
        choose(R.id.itemview_birthday, "birthday", "1990-01-01", "1990-01-01");
        choose(R.id.itemview_birthday, "birthday", "1992-08-15", "1992-08-15", 92, 7, 14);
        activity.findViewById(R.id.itemview_birthday).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        // The wheels hold the year minus 1900, the month minus 1 and the day minus 1, so items 92,
        // 7 and 14 read back as 1992-8-15, matching the date chosen above.
        assertEquals("1992-8-15", (wheel(reopened, 0).getCurrentItem() + 1900) + "-" + (wheel(reopened, 1).getCurrentItem() + 1) + "-" + (wheel(reopened, 2).getCurrentItem() + 1));

        activity.findViewById(R.id.itemview_nickname).performClick();
        UserNicknameActivity nickname = next(activity, UserNicknameActivity.class);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Ann");
        nickname.findViewById(R.id.btn_save).performClick();
        MainLooper.await(nickname::isFinishing);
        Map<String, Object> profile = AccountEndpoints.user("13800000071").profile;
        assertEquals("Ann", profile.get("userName"));
        MainLooper.await(() -> "Ann".equals(((ItemView) activity.findViewById(R.id.itemview_nickname)).getRightText()));

        activity.findViewById(R.id.itemview_location).performClick();
        // Only the start of the location page is checked, through the class of the next started
        // activity.
        assertEquals(UserLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
