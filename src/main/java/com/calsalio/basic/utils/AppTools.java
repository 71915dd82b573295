/*
 * Starts activities from one Intent builder. Each overload ends in startActivity or
 * startActivityForResult, adds the Bundle's extras when the Bundle is not null, and finishes the
 * calling activity afterwards when asked.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen, with extras and transition if given, and closes the current one if asked.
 */
public class AppTools {

    public static void startForwardActivity(Activity activity, Class<?> cls) {
        startForwardActivity(activity, cls, null, false);
    }

    public static void startForwardActivity(Activity activity, Class<?> cls, boolean finish) {
        startForwardActivity(activity, cls, null, finish);
    }

    public static void startForwardActivity(Activity activity, Class<?> cls, Bundle bundle, boolean finish) {
        activity.startActivity(intent(activity, cls, bundle));
        if (finish) {
            activity.finish();
        }
    }

    /**
     * overridePendingTransition runs right after startActivity, and after finish when that was
     * asked for. Android applies the given animations only when the call comes straight after one
     * of those.
     */
    public static void startForwardActivity(Activity activity, Class<?> cls, Bundle bundle, boolean finish, int enterAnim, int exitAnim) {
        startForwardActivity(activity, cls, bundle, finish);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startForResultActivity(Activity activity, Class<?> cls, int requestCode, Bundle bundle, boolean finish) {
        // The result arrives in the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent(activity, cls, bundle), requestCode);
        if (finish) {
            activity.finish();
        }
    }

    private static Intent intent(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle gives an intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
