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
    private HetUserInfoActivity activity;

    /** Opens the row's dialog, turns its wheel to the item and confirms; the row shows the text once the cloud has the value. */
    private void choose(int row, int item, String key, String value, String text) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (item >= 0) {
            ((WheelView) dialog.findViewById(R.id.base_wheel_view_1)).setCurrentItem(item);
        }
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        MainLooper.await(() -> value.equals(AccountEndpoints.user("13800000071").profile.get(key)));
        MainLooper.await(() -> text.equals(((ItemView) activity.findViewById(row)).getRightText()));
    }

    /** J7: sex, height, weight and birthday are chosen in their dialogs and nickname on its page; the rows follow. */
    @Test
    public void editsThePersonalInformation() {
        LoggedIn.as("13800000071");
        activity = Robolectric.setupActivity(HetUserInfoActivity.class);
        assertEquals("13800000071", ((ItemView) activity.findViewById(R.id.itemview_nickname)).getRightText());

        choose(R.id.itemview_height, 125, "height", "175", "175cm");
        choose(R.id.itemview_weight, 45, "weight", "65000", "65kg");
        choose(R.id.itemview_sex, 1, "sex", "2", activity.getString(R.string.set_person_info_sexfemale));
        choose(R.id.itemview_birthday, -1, "birthday", "1990-1-1", "1990-1-1");

        activity.findViewById(R.id.itemview_nickname).performClick();
        UserNicknameActivity nickname = next(activity, UserNicknameActivity.class);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Ann");
        nickname.findViewById(R.id.btn_save).performClick();
        MainLooper.await(nickname::isFinishing);
        Map<String, Object> profile = AccountEndpoints.user("13800000071").profile;
        assertEquals("Ann", profile.get("userName"));
        MainLooper.await(() -> "Ann".equals(((ItemView) activity.findViewById(R.id.itemview_nickname)).getRightText()));

        activity.findViewById(R.id.itemview_location).performClick();
        assertEquals(UserLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
