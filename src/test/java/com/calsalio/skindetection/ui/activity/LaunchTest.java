/*
 * Tests the start-up flow: the splash screen launched with permissions granted or refused, then
 * the three-page guide that leads to the main screen. The splash's delay is checked by advancing
 * the main looper's clock in two steps; the guide is moved with its ViewPager and its start
 * button.
 */
package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

@RunWith(CloudTestRunner.class)
public class LaunchTest {

    /** With the permissions granted the splash gives way to the guide two seconds on; refused, the app closes. */
    @Test
    public void splashLeadsToTheGuideOnceThePermissionsAreGranted() {
        // Launched with the permissions refused: the splash must be finishing and must not have
        // started any screen.
        Activity refused = Screens.launch(false);
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        Activity splash = Screens.launch(true);
        // After one second nothing has started yet, and one second later the guide has started. So
        // the delay is over one second and at most three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ConceptActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The guide's three pages; a swipe past the last, or its start button, leads to the main screen. */
    @Test
    public void guideLeadsToTheMainScreen() {
        ConceptActivity guide = Screens.start(ConceptActivity.class);
        ViewPager pages = guide.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        // Jumps to the last of the three pages without animation; the radio group follows the
        // current page.
        pages.setCurrentItem(2, false);
        assertEquals(R.id.radio3, ((RadioGroup) guide.findViewById(R.id.concept_radio)).getCheckedRadioButtonId());
        pages.beginFakeDrag();
        // A negative drag moves toward the next page; from the last page there is none, and that
        // swipe opens the main screen.
        pages.fakeDragBy(-200);
        pages.endFakeDrag();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A fresh guide is needed because the first one is already finishing.
        ConceptActivity again = Screens.start(ConceptActivity.class);
        again.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
