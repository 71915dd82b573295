package com.calsalio.skindetection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.calsalio.basic.utils.ACache;

/**
 * Keeps the registration id the push service gives the install, under the key MainActivity binds
 * it with.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the registration broadcast is handled; any other push action reaching this receiver
        // is ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // Stored under the SDK's own extra key, so readers must look it up by
            // EXTRA_REGISTRATION_ID.
            ACache.get(context).put(JPushInterface.EXTRA_REGISTRATION_ID, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        }
    }
}
