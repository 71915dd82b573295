package com.calsalio.skindetection.manager;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Lays a screen's content under a translucent status bar (Android 4.4 and later), keeping the given
 * view clear of the bar: mode 1 moves it down by a top margin, mode 2 pads its top so that its
 * background runs under the bar.
 */
public class BuildManager {

    /**
     * KITKAT is API 19, the first level with FLAG_TRANSLUCENT_STATUS.
     */
    public static boolean isSDKLater19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void setStatusTrans(Activity activity, int mode, View view) {
        // Below API 19, or with no view, the window and view are left untouched.
        if (!isSDKLater19() || view == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the status_bar_height resource the height is 0, so the view stays where it is.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // Mode 1 without margin params, or any mode other than 1 and 2, only sets the translucent
        // flag.
        if (mode == 1 && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = height;
            view.requestLayout();
        } else if (mode == 2) {
            view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
