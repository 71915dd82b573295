/*
 * Adjusts an activity's window: it makes the status bar see-through with the content laid out
 * beneath it, and it locks the orientation to portrait or landscape.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar and orientation of a screen.
 */
public class ScreenUtils {

    /** Lets the content show under a transparent status bar. */
    public static void initStatusBarColorTransparent(Activity activity) {
        // From Lollipop on, the window paints the bar itself. That needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS with the translucent flag cleared. Older versions fall
        // back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE draws the content under the bar, so the layout
            // has to leave room at its top itself.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE */
    public static void setScreenOrientation(Activity activity, int orientation) {
        // Any value other than ORIENTATION_LANDSCAPE, ORIENTATION_UNDEFINED included, locks the
        // screen to portrait.
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
