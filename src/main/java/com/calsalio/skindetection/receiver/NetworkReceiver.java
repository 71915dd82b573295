package com.calsalio.skindetection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;

/**
 * Tells the open device pages when the phone's network comes or goes: "network_available", 1 when
 * it is there, 2 when it is not.
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Read anew on each broadcast rather than from the intent, so every post carries the state
        // as it is now, repeats included.
        RxManage.getInstance().post("network_available", NetworkUtil.isNetworkAvailable(context) ? 1 : 2);
    }
}
