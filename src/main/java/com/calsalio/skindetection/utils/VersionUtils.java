package com.calsalio.skindetection.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** @return the app's version name, "" when the package can't be read */
    public static String getVersionName(Context context) {
        try {
            // versionName itself may be null when the manifest gives none; that null is passed on.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
