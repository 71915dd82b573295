package com.calsalio.log.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class HetLogSDCardUtil {
    /** The app's external files folder when storage is mounted, else its internal files folder. */
    public static String getDefaultRootPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can return null even when storage is mounted; the internal
            // folder covers that case.
            dir = context.getExternalFilesDir(null);
        }
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
