/*
 * Routes Umeng MobclickAgent session and event reporting through a static flag. The flag is off
 * until setEnable(true), and while it is off every call does nothing.
 */
package com.calsalio.bind.ui.Log;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class LogAgent {

    private static boolean enable = false;

    public static void setEnable(boolean enable) {
        LogAgent.enable = enable;
    }

    public static void onResume(Context context){
        if(enable){
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context){
        if(enable){
            MobclickAgent.onPause(context);
        }
    }

    /**
     * The key is passed unchanged to Umeng as the event id.
     */
    public static void onEvent(Context context, String key){
        if(enable){
            MobclickAgent.onEvent(context, key);
        }
    }
}
