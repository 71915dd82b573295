package com.calsalio.basic.constact;

/**
 * The app's id and secret on the cloud, set through AppDelegate.setAppId / setAppSecret.
 */
public class AppConstant {
    /**
     * Static and mutable; set both before the first request that uses them.
     */
    public static String APPID = "";
    public static String APP_SECRET = "";
}
