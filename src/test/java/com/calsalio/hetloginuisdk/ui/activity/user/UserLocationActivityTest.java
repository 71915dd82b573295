/*
 * Drives the user-location screen under a signed-in test account and checks that the place the
 * cloud resolves becomes the saved city. The test sets up the screen and waits for the located
 * text. It then presses save and waits for the screen to finish. Last, it checks that the cloud's
 * stored profile and the in-memory user model hold the same string.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CloudTestRunner.class)
public class UserLocationActivityTest {

    /** The cloud places the phone by its address; the place is kept as the user's city. */
    @Test
    public void keepsTheLocatedCity() {
        LoggedIn.as("13800000181");
        UserLocationActivity activity = Robolectric.setupActivity(UserLocationActivity.class);
        TextView location = activity.findViewById(R.id.tv_location);
        // The location arrives through a cloud request, so the text is polled on the main looper
        // before save is pressed.
        MainLooper.await(() -> "Guangdong-Shenzhen-Nanshan".equals(location.getText().toString()));

        activity.findViewById(R.id.btn_save).performClick();
        MainLooper.await(activity::isFinishing);
        assertEquals("Guangdong-Shenzhen-Nanshan", AccountEndpoints.user("13800000181").profile.get("city"));
        assertEquals("Guangdong-Shenzhen-Nanshan", HetUserManager.getInstance().getUserModel().getCity());
    }
}
