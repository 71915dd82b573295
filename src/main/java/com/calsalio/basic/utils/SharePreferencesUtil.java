/*
 * Reads and writes typed values in one private preferences file. Each getter falls back to a
 * zero-like default, so a stored default and a missing key read the same. Each writer saves with
 * apply.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, in one file.
 */
public class SharePreferencesUtil {
    private static final String NAME = "het_preferences";

    /**
     * The file is looked up on every call. Android keeps one SharedPreferences instance per name,
     * so this does not reload the file each time.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** @return "" when the key is not set */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background. A read right after
        // sees the new value, but the write can be lost if the process dies first.
        preferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Reading a key that was stored under another type throws ClassCastException, so each key
        // must keep one type.
        return preferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * After removal, every getter returns its default for this key.
     */
    public static void removeKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
