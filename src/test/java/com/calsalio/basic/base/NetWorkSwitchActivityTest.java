/*
 * Starts the network switch screen through AppDelegate.switchNet, using the intent that a plain
 * activity just started, then clicks the pre-release button. It checks that the global host
 * changed, that the callback got 1 and that the screen is finishing.
 */
package com.calsalio.basic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.R;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.test.CloudTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(CloudTestRunner.class)
public class NetWorkSwitchActivityTest {

    /**
     * After each test, RetrofitManager.release() runs so that Retrofit state built for the
     * switched host does not carry into the next test.
     */
    @After
    public void forgetTheSwitchedHost() {
        RetrofitManager.release();
    }

    /** The switch screen sets the chosen environment's host, saves its type and tells the caller. */
    @Test
    public void switchesToThePreReleaseHost() {
        Activity debugScreen = Robolectric.setupActivity(Activity.class);
        // -1 means the callback has not run yet; the pre-release choice must deliver 1.
        AtomicInteger told = new AtomicInteger(-1);
        AppDelegate.switchNet(debugScreen, null, (INetWorkChangeCallback) told::set);
        NetWorkSwitchActivity activity = Robolectric.buildActivity(NetWorkSwitchActivity.class,
                shadowOf(debugScreen).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.btn_pre).performClick();
        assertEquals(AppGlobalHost.PRE_HOST, AppGlobalHost.getHost());
        assertEquals(1, told.get());
        assertTrue(activity.isFinishing());
        // After the host is set back to the test host, isPreHost still returns true, so it reads
        // the saved type and not the current host.
        AppDelegate.setHost(AppGlobalHost.TEST_HOST);
        assertTrue("the saved type", AppDelegate.isPreHost());
    }
}
