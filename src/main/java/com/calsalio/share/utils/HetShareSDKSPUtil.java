/*
 * Writes boolean settings into a shared preferences file that other modules read, as the class
 * comment describes.
 */
package com.calsalio.share.utils;

import android.content.Context;

/**
 * 分享SDK的配置项（是否支持邮箱注册、第三方登录），与 basic 的 SharePreferencesUtil 同一个文件，登录界面从那里读取
 */
public class HetShareSDKSPUtil {

    private static final String PREFERENCES_NAME = "het_preferences";

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() makes the value visible in memory at once and saves it to disk in the
        // background.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
