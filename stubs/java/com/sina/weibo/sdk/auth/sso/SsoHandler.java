package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo SDK's sign-in (no registry serves it): it plays the Weibo app too.
 * authorize answers on the main thread as the app would once its user has chosen: with a new token
 * when the user agrees, or onCancel. A test sets userAgrees to false to have the user cancel.
 */
public class SsoHandler {
    public static boolean userAgrees = true;
    /** The stand-in app's one user. */
    public static final String UID = "1000000001";
    private static final String EXPIRES_IN = "86400";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final boolean agrees = userAgrees;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!agrees) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("access_token", UUID.randomUUID().toString());
                values.putString("uid", UID);
                values.putString("expires_in", EXPIRES_IN);
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in answers in authorize, so nothing comes back through onActivityResult. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
