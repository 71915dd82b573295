package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK (no registry serves it): it plays the QQ app too. A share is answered on
 * the main thread as QQ answers once its user has chosen: onComplete when the user agrees, onCancel
 * otherwise. A test sets userAgrees to false to have the user cancel.
 */
public class Tencent {
    public static boolean userAgrees = true;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void releaseResource() {
    }

    private void answer(final IUiListener listener) {
        final boolean agrees = userAgrees;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (agrees) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
