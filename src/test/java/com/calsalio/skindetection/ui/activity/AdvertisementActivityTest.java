package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class AdvertisementActivityTest {

    /** Job 3: the ad counts down from 3 and opens the main screen at 1; skip opens it at once. */
    @Test
    public void countsDownToTheMainScreenOrSkips() {
        AdvertisementActivity ad = Screens.start(AdvertisementActivity.class);
        assertEquals("3", Screens.text(ad, R.id.tv_count));
        Intent main = MainLooper.await(() -> shadowOf(ad).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", Screens.text(ad, R.id.tv_count));
        assertTrue(ad.isFinishing());

        AdvertisementActivity skipped = Screens.start(AdvertisementActivity.class);
        skipped.findViewById(R.id.ll_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }
}
