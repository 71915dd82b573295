/*
 * Stand-in for the JPush client SDK (a push service, not served by any registry): the install's
 * registration id, made once and kept, handed to the app in the broadcast the SDK sends
 * (ACTION_REGISTRATION_ID with EXTRA_REGISTRATION_ID), the alias the app sets and whether pushes
 * are stopped. No message is ever pushed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** Registers the install and tells the app its registration id. */
    public static void init(Context context) {
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context)));
    }

    public static synchronized String getRegistrationID(Context context) {
        String id = store(context).getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            store(context).edit().putString("registrationId", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // The sequence is ignored and no result follows, unlike the SDK, which reports the alias
        // result for that sequence.
        store(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        store(context).edit().remove("alias").apply();
    }

    public static void stopPush(Context context) {
        store(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        store(context).edit().putBoolean("stopped", false).apply();
    }
}
