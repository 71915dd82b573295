package com.calsalio.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * Follows the app from screen to screen.
 */
public final class Screens {

    /** The screen the activity starts next, once it has started one, set up from its intent. */
    public static <T extends Activity> T next(Activity activity, Class<T> screen) {
        Intent intent = MainLooper.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
