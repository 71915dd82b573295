/*
 * Checks the resend button on the code-entry screen. It is disabled with a seconds countdown at
 * first, enabled with the resend text once the countdown ends, and disabled again after a new code
 * is sent. The countdown is cut short through its private field so the test need not wait it out.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(CloudTestRunner.class)
public class InputVerycodeActivityTest {

    /** A code can't be sent again while the countdown runs; once it ends, it can, and the countdown starts over. */
    @Test
    public void sendsAgainAfterTheCountdown() {
        Intent intent = new Intent().putExtra(InputVerycodeActivity.USERNAME, "13800000191").putExtra(InputVerycodeActivity.COMEFROM, 1);
        ActivityController<InputVerycodeActivity> controller = Robolectric.buildActivity(InputVerycodeActivity.class, intent).setup();
        InputVerycodeActivity activity = controller.get();
        TextView resend = activity.findViewById(R.id.getvirycode_resendCode);
        // The regex accepts 110 to 119 followed by the seconds unit, for example 115 and the unit.
        MainLooper.await(() -> !resend.isEnabled() && resend.getText().toString().matches("11\\d" + activity.getString(R.string.login_func_unit_second)));
        // A click while the button is disabled must not send a code, which the null check below
        // confirms.
        resend.performClick();

        // Leaves a remaining time of 1, so the countdown ends on its next step instead of running
        // its full length.
        ReflectionHelpers.setField(activity, "mLessTime", 1);
        MainLooper.await(resend::isEnabled);
        assertEquals(activity.getString(R.string.login_func_resend), resend.getText().toString());
        assertNull(AccountEndpoints.codes.get("register:13800000191"));
        resend.performClick();
        MainLooper.await(() -> AccountEndpoints.codes.get("register:13800000191"));
        MainLooper.await(() -> !resend.isEnabled());
        // Walks the activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}
