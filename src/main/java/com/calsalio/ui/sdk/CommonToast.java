/*
 * Static helpers that show a text as a system toast, short or long; each call makes and shows a
 * new Toast.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.widget.Toast;

public class CommonToast {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
