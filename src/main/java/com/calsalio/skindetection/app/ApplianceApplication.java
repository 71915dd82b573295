/*
 * Starts the app's SDK modules when the process comes up and offers a static cache over ACache.
 * onCreate first settles the cloud hosts and credentials, each taken from a string resource unless
 * a system property overrides it, and picks the active host from the saved switch. It then
 * initializes the base delegate, login, database models, the status daemon, logging, sharing,
 * third-party login servers, Bluetooth, messages, the web view core, the H5 SDK and push. The
 * static instance set at the start of onCreate is what the cache methods use.
 */
package com.calsalio.skindetection.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.StatisticManager;
import com.calsalio.message.sdk.MessageDelegate;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.SearchHistoryBean;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.tencent.smtt.sdk.QbSdk;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;

/**
 * The app: sets up the SDK modules, in the order they need each other, and keeps the app's cache.
 */
public class ApplianceApplication extends Application {
    /**
     * This is set first in onCreate; the static cache methods depend on it.
     */
    private static ApplianceApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // All three hosts are set before the switch is read, because the choice below picks among
        // them.
        AppGlobalHost.RELEASE_HOST = setting(R.string.cloud_host, "cloud.host");
        AppGlobalHost.PRE_HOST = setting(R.string.cloud_host_pre, "cloud.host.pre");
        AppGlobalHost.TEST_HOST = setting(R.string.cloud_host_test, "cloud.host.test");
        // The host the switch screen saved last ("switchNet", as AppDelegate.isTestHost/isPreHost read it).
        String switchNet = ACache.get(this).getAsString("switchNet");
        // "test" or "pre" in any case selects those hosts; a missing or different value falls back
        // to the release host.
        AppDelegate.setHost("test".equalsIgnoreCase(switchNet) ? AppGlobalHost.TEST_HOST
                : "pre".equalsIgnoreCase(switchNet) ? AppGlobalHost.PRE_HOST : AppGlobalHost.RELEASE_HOST);
        AppDelegate.setAppId(setting(R.string.cloud_app_id, "cloud.app.id"));
        AppDelegate.setAppSecret(setting(R.string.cloud_app_secret, "cloud.app.secret"));
        // The host, app id and secret are all in place before init is called.
        AppDelegate.init(this);
        HetLoginSDKContext.getInstance().init(this);
        // The model classes are registered before initActiveAndroid, which comes next.
        AppDelegate.addModelClass(SearchHistoryBean.class, HetUserInfoBean.class);
        AppDelegate.initActiveAndroid();
        // The period argument works out to 10 × 60 × 1000 = 600,000.
        UserLoginStatusManager.getInstance().startUserStatusDaemon(10 * 60 * 1000);
        HetLogRecord.getInstance().init(this);
        StatisticManager.init();
        // This registers the WeChat, QQ and Weibo credentials from string resources; create()
        // finishes the builder.
        new HetThirdDelegate.Builder(this)
                .registerWeixin(getString(R.string.share_wx_app_id), getString(R.string.share_wx_app_secret))
                .registerQQ(getString(R.string.share_qq_app_id), getString(R.string.share_qq_app_secret))
                .registerSinaWeibo(getString(R.string.share_sina_app_key), getString(R.string.share_sina_app_secret),
                        getString(R.string.share_sina_redirect_url))
                .create();
        // The third-party login servers use the same resource-or-property lookup as the hosts.
        HetThirdLoginConstant.WX_SERVER = setting(R.string.thirdlogin_wx_server, "thirdlogin.wx.server");
        HetThirdLoginConstant.SINA_SERVER = setting(R.string.thirdlogin_sina_server, "thirdlogin.sina.server");
        BluetoothDeviceManager.getInstance().init(this);
        MessageDelegate.init(this);
        // X5 asks its maker's servers for its core and sends them reports unless the setting x5.requests is false.
        QbSdk.initTbsSettings(new HashMap<>(Collections.singletonMap(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, System.getProperty("x5.requests", "true"))));
        HetH5SdkManager.getInstance().inith5Sdk(this, getPackageName());
        JPushInterface.init(this);
    }

    @Override
    public void onTerminate() {
        // The app's modules are torn down before the framework's own onTerminate runs.
        AppDelegate.onTerminate();
        super.onTerminate();
    }

    /** A setting of res/values/basic.xml, or the system property that takes its place. */
    private String setting(int resId, String property) {
        // An unset property returns the resource string; a set one replaces it entirely.
        return System.getProperty(property, getString(resId));
    }

    /** @param saveTime seconds the data is kept, -1 for ever */
    public static void saveCacheData(String key, Serializable data, int saveTime) {
        // This depends on instance, so it has to run after onCreate has set it.
        ACache.get(instance).put(key, data, saveTime);
    }

    /** @return null when nothing is cached under the key */
    public static Serializable getCacheData(String key) {
        // The cast relies on saveCacheData having stored Serializable values under the key.
        return (Serializable) ACache.get(instance).getAsObject(key);
    }
}
