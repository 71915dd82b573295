package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(CloudTestRunner.class)
public class AdvertisementActivityTest {

    /** The ad counts down from 3 and opens the main screen at 1; skip opens it at once. */
    @Test
    public void countsDownToTheMainScreenOrSkips() {
        // Skipped first, then destroyed with its timer: the countdown below starts in a screen
        // already loaded once, so its first second is not spent loading classes.
        ActivityController<AdvertisementActivity> skip = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        // The skip click must start the main screen and finish the ad at once, without waiting for
        // the countdown.
        AdvertisementActivity skipped = skip.get();
        skipped.findViewById(R.id.ll_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
        skip.destroy();
        // Runs the tick posted before the destroy, so it cannot fire during the countdown below.
        shadowOf(Looper.getMainLooper()).idle(); // a tick it posted before
        // Clears the main-screen intent from the skip, so the await below sees only the one the
        // countdown starts.
        shadowOf(skipped).clearNextStartedActivities();

        AdvertisementActivity ad = Screens.start(AdvertisementActivity.class);
        assertEquals("3", Screens.text(ad, R.id.tv_count));
        Intent main = MainLooper.await(() -> shadowOf(ad).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The count stops at 1: the main screen is started on that tick, and the ad finishes.
        assertEquals("1", Screens.text(ad, R.id.tv_count));
        assertTrue(ad.isFinishing());
    }
}
