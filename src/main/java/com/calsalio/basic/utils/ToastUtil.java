/*
 * Shows a toast with the given text: LENGTH_SHORT for showShortToast and LENGTH_LONG for
 * showToast. Both must run on a thread with a Looper.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts.
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
