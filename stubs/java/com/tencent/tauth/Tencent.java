package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the QQ SDK (no registry serves it): it plays the QQ app too. A share or a sign-in is
 * answered on the main thread as QQ answers once its user has chosen: onComplete when the user
 * agrees (a sign-in with the openid of QQ's one user and a new token), onCancel otherwise. A test
 * sets userAgrees to false to have the user cancel.
 */
public class Tencent {
    public static boolean userAgrees = true;
    /** The stand-in app's one user. */
    public static final String OPENID = "qq-openid-0001";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Map<String, Object> token = new HashMap<>();
        token.put("openid", OPENID);
        token.put("access_token", UUID.randomUUID().toString());
        answer(listener, new JSONObject(token));
        return 0;
    }

    /** The stand-in answers in login, so nothing comes back through onActivityResult. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * This does nothing here, while the real SDK releases what it holds.
     */
    public void releaseResource() {
    }

    private void answer(final IUiListener listener, final JSONObject response) {
        final boolean agrees = userAgrees;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (agrees) {
                    listener.onComplete(response);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
