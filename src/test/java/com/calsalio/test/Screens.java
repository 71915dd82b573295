package com.calsalio.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app from screen to screen.
 */
public final class Screens {
    /**
     * Static, so it outlives a test; close() must be called to empty it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screen the activity starts next, once it has started one, set up from its intent. */
    public static <T extends Activity> T next(Activity activity, Class<T> screen) {
        // The start may follow an answer on another thread, hence the wait; the intent is taken
        // off the queue.
        Intent intent = MainLooper.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so the screen sees its extras.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys the screens next opened, so that none keeps working (a countdown) into later tests. */
    public static void close() {
        for (ActivityController<?> controller : opened) {
            // Lifecycle order; setup left each controller resumed.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }
}
