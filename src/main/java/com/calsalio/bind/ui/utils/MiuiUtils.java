package com.calsalio.bind.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * MIUI keeps its own permission switches, set on its permission editor.
 */
public class MiuiUtils {

    public static boolean isMIUI() {
        // Judged by manufacturer alone, so every Xiaomi device counts, whatever system it runs.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void jumpToPermissionsEditorActivity(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        activity.startActivity(intent);
    }
}
