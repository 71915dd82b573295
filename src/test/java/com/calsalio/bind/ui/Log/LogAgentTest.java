/*
 * Checks that page visits reported by LogAgent reach the analytics preferences only after it is
 * enabled, and that it is off by default.
 */
package com.calsalio.bind.ui.Log;

import static com.calsalio.bind.BindTests.await;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.SharedPreferences;

import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CloudTestRunner.class)
public class LogAgentTest {

    /** The pages seen go to Umeng only once the analytics switch is on; it is off unless set. */
    @Test
    public void pagesReachUmengOnlyWhenSwitchedOn() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", 0);
        LogAgent.onResume(activity);
        LogAgent.onPause(activity);
        // Waiting lets any asynchronous write land, so the absence is not merely early.
        Thread.sleep(500);
        assertFalse(umeng.contains("activities"));
        LogAgent.setEnable(true);
        LogAgent.onResume(activity);
        LogAgent.onPause(activity);
        await(() -> umeng.getString("activities", "").contains("android.app.Activity"));
        // Switched back off so later tests start from the default.
        LogAgent.setEnable(false);
    }
}
