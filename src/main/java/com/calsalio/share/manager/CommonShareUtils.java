package com.calsalio.share.manager;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享工具类
 */
public class CommonShareUtils {

    /**
     * Whether the platform can take the share: its SDK object was registered, and for WeChat the
     * WeChat app is installed.
     */
    public static boolean isSupport(Context context, CommonSharePlatform sharePlatform, Object sdkObject) {
        // A WeChat API object also needs the app installed; any other non-null object counts as
        // supported, and null never does.
        if (sdkObject instanceof IWXAPI) {
            return ((IWXAPI) sdkObject).isWXAppInstalled();
        }
        return sdkObject != null;
    }
}
