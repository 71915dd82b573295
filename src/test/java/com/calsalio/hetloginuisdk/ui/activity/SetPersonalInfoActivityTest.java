/*
 * Completes a new user's profile on the personal-info screen and checks what the cloud and the
 * local user model hold afterwards. The test first waits for the screen's location, then sets a
 * nickname and picks female. After finishing it expects the main screen's action to be started
 * next.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(CloudTestRunner.class)
public class SetPersonalInfoActivityTest {

    /** The new user's nickname, sex and the city the cloud places the phone in are saved; the main screen follows. */
    @Test
    public void completesTheProfile() {
        LoggedIn.as("13800000061");
        SetPersonalInfoActivity activity = Robolectric.setupActivity(SetPersonalInfoActivity.class);
        // The private location field is read by reflection, and waiting until it is set ensures
        // the city is there before the form is submitted.
        MainLooper.await(() -> ReflectionHelpers.getField(activity, "mLocation"));
        ((EditText) activity.findViewById(R.id.et_nickName)).setText("Ann");
        activity.findViewById(R.id.cb_feMale).performClick();
        activity.findViewById(R.id.btn_finish).performClick();

        MainLooper.await(activity::isFinishing);
        Map<String, Object> profile = AccountEndpoints.user("13800000061").profile;
        assertEquals("Ann", profile.get("userName"));
        // The female box is saved as sex 2 in the profile.
        assertEquals("2", profile.get("sex"));
        assertEquals("Guangdong-Shenzhen-Nanshan", profile.get("city"));
        assertEquals("Ann", HetUserManager.getInstance().getUserModel().getUserName());
        assertEquals("HetLoginMainAction", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
