package com.calsalio.basic.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, so that a screen can close another.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    /**
     * An activity stays listed until finishActivity is called for it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Forgets the activity and finishes it if it is still open. */
    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open activity of the class. */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity(Activity) removes entries from the list during
        // the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class only; an activity of a subclass of cls is left open.
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }
}
