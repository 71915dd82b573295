package com.calsalio.skindetection.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * The push service of the app: the signed-in user is its alias, so that the cloud can push to
 * the user; logged out, pushes stop.
 */
public class JPushManager {
    private final Context mContext;

    private JPushManager(Context context) {
        // Keeps the application context so that an Activity passed in is not held.
        mContext = context.getApplicationContext();
    }

    public static JPushManager newInstence(Context context) {
        return new JPushManager(context);
    }

    public void setAliasAndTags(String userId) {
        // Push is resumed first, because stopJPush stops it on logout.
        JPushInterface.resumePush(mContext);
        // The 1 is the sequence number of the alias call; deleteAlias uses the same one.
        JPushInterface.setAlias(mContext, 1, userId);
    }

    public void stopJPush() {
        JPushInterface.deleteAlias(mContext, 1);
        JPushInterface.stopPush(mContext);
    }
}
