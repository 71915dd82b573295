package com.calsalio.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The installed app's version, and the user agent the app's requests carry.
 */
public class SystemInfoUtils {

    public static int getAppVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** The app, its version and app id, and the device. */
    public static String getUserAgent(Context context, String appId) {
        PackageInfo info = packageInfo(context);
        // For example "pkg/1.0 (appId 10; Android 9; model)".
        return context.getPackageName() + "/" + info.versionName + " (appId " + appId + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
