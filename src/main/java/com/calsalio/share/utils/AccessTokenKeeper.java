/*
 * Stores a Weibo OAuth token in a private preferences file and rebuilds it later. Writing keeps
 * the token string and its absolute expiry time. Reading turns that expiry back into seconds
 * remaining and lets Oauth2AccessToken parse the pair.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存/读取微博授权 Token
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "het_share_weibo_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after sees the new token.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * Never null: with nothing stored the token is empty, so isSessionValid() is false.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // This gives the remaining lifetime in seconds: an expiry 1,000,000 ms ahead gives 1000.
        // With nothing stored the default 0 gives a large negative value, which reads as already
        // expired.
        long expiresIn = (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
        Bundle values = new Bundle();
        values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
        // The seconds go in as a string under the expires_in key, next to the token string.
        values.putString("expires_in", String.valueOf(expiresIn));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
