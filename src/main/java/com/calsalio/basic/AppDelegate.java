/*
 * Sets up the app's shared services from one Application. init or initHttp stores it, configures
 * the network layer through AppNetDelegate, starts Fresco, opens the ACache and fetches a
 * timestamp for TokenManager on a background thread. Later calls read the stored Application, so
 * the database helpers and the host switch depend on one of those two methods having run first.
 * The chosen environment is kept in two places, AppGlobalHost and the ACache key "switchNet", and
 * the isTestHost, isPreHost and isReleaseHost checks consult both. Strategy replies from Api are
 * saved to shared preferences and re-run the HTTPS network setup.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.calsalio.basic.R;
import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.ImagePipelineConfigUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Description:APP全局初始化
 */

public class AppDelegate {
    /**
     * Set by init or initHttp and null until then, so getAppContext returns null and the database
     * helpers receive null before either runs.
     */
    private static Application app = null;
    /**
     * Created lazily by init, initHttp or switchNet1; savaHostType and the host checks skip the
     * cache while it is null.
     */
    private static ACache appAcache = null;
    private static Set<Class> activeAndroidModelClasses = new HashSet<>();

    /**
     * Differs from initHttp only in calling AppNetDelegate.initOkHttps, which also sets
     * certificates; app must be assigned first because initFacebook and getAppContext read it.
     */
    public static void init(Application application) {
        app = application;

        AppNetDelegate.initOkHttps(application);

        initFacebook();

        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }

        // init returns without waiting for this thread, and TokenManager.setTimestamp runs
        // whenever the time lookup finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long time = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(time);
            }
        }).start();
    }


    public static void initHttp(Application application) {
        app = application;

        AppNetDelegate.initOkHttp(application);

        initFacebook();

        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Long time = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(time);
            }
        }).start();
    }

    public static Context getAppContext() {
        return app == null ? null : app.getApplicationContext();
    }


    private static void initFacebook() {
        if (app != null) {
            Fresco.initialize(app, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(app));
        }
    }

    /**
     * 初始化ActiveAndroid库（默认配置）
     */
    public static void initActiveAndroid() {
        // Passes the stored Application, so this and the other database wrappers below must run
        // after init or initHttp.
        AppSqliteDelegate.initActiveAndroid(app);
    }

    /**
     * 初始化activeAndroid 数据库
     *
     * @param dbVersion 数据库版本号
     */
    public static void initActiveAndroid(int dbVersion) {
        AppSqliteDelegate.initActiveAndroid(app, dbVersion);
    }

    /**
     * 适用于关联表格
     * 初始化activeAndroid 数据库
     *
     * @param dbVersion 数据库版本号
     */
    public static void initActiveAndroidRelative(int dbVersion) {
        AppSqliteDelegate.initActiveAndroidRelative(app, dbVersion);
    }

    /**
     * 添加activeAndroid 数据实体类
     *
     * @param activeAndroidModelClasses 数据实体类Class
     */
    public static void addModelClass(Class... activeAndroidModelClasses) {
        AppSqliteDelegate.addModelClass(activeAndroidModelClasses);
    }

    /**
     * 初始化activeAndroid 数据库
     *
     * @param dataBaseName db name
     * @param dbVersion    数据库版本号
     */
    public static void initActiveAndroid(String dataBaseName, int dbVersion) {
        AppSqliteDelegate.initActiveAndroid(app, dataBaseName, dbVersion);
    }

    /**
     * Shuts down Fresco, the database layer and the login status manager in that order; app and
     * appAcache are left as they are.
     */
    public static void onTerminate() {
        Fresco.shutDown();
        AppSqliteDelegate.onTerminate();
        UserLoginStatusManager.getInstance().onTerminate();
    }


    /**
     * 设置主机地址（域名或者ip）
     *
     * @param host 域名或者ip
     */
    public static void setHost(String host) {
        // Empty or null hosts are ignored; a non-empty host is stored as the HTTPS host, exactly
        // as setHostHttps does.
        if (!TextUtils.isEmpty(host)) {
            AppGlobalHost.setHostHttps(host);
        }
    }

    public static void setHostHttps(String host) {
        if (!TextUtils.isEmpty(host)) {
            AppGlobalHost.setHostHttps(host);
        }
    }

    public static void setHostHttp(String host) {
        if (!TextUtils.isEmpty(host)) {
            AppGlobalHost.setHostHttp(host);
        }
    }


    public static void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            // Empty or null values leave AppConstant.APPID unchanged; setAppSecret follows the
            // same rule.
            AppConstant.APPID = appId;
        }
    }

    public static void setAppSecret(String appSecret) {
        if (!TextUtils.isEmpty(appSecret)) {
            AppConstant.APP_SECRET = appSecret;
        }
    }


    /**
     * 切换网络
     *
     * @param context 上下文
     * @param hostApi 主机地址
     */
    public static void switchNet(Context context, String hostApi) {
        Intent mIntent = new Intent(context, NetWorkSwitchActivity.class);
        mIntent.putExtra("host", hostApi);
        context.startActivity(mIntent);
    }

    public static void switchNet(Context context, String hostApi, INetWorkChangeListener listener) {
        Intent mIntent = new Intent(context, NetWorkSwitchActivity.class);
        mIntent.putExtra("host", hostApi);
        // The listener goes into a static field of NetWorkSwitchActivity rather than into the
        // Intent, so it is set before the activity starts and is shared by every instance of that
        // activity.
        NetWorkSwitchActivity.listener = listener;
        context.startActivity(mIntent);
    }

    /**
     * 不同网络切换回调
     */
    public static void switchNet(Context context, String hostApi, INetWorkChangeCallback netWorkChangeCallback) {
        Intent mIntent = new Intent(context, NetWorkSwitchActivity.class);
        mIntent.putExtra("host", hostApi);
        NetWorkSwitchActivity.netWorkChangeCallback = netWorkChangeCallback;
        context.startActivity(mIntent);
    }

    /**
     * 不同网络切换回调
     */
    public static void switchNet1(Context context, final Handler.Callback handlerCb) {
        // Opened here too because the click handler below writes to the cache.
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setItems(
                        new String[]{context.getString(R.string.common_basic_test_address),
                                context.getString(R.string.common_basic_pre_address),
                                context.getString(R.string.common_basic_product_address)
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The item index picks the environment: 0 is the test host saved
                                // as "test", 1 the pre host saved as "pre", and any other index
                                // the release host saved as "release", all under "switchNet".
                                if (which == 0) {
                                    setHost(AppGlobalHost.TEST_HOST);
                                    appAcache.put("switchNet", "test");
                                } else if (which == 1) {
                                    setHost(AppGlobalHost.PRE_HOST);
                                    appAcache.put("switchNet", "pre");
                                } else {
                                    setHost(AppGlobalHost.RELEASE_HOST);
                                    appAcache.put("switchNet", "release");
                                }
                                // handlerCb is called directly inside the click handler, not
                                // posted through a Handler; msg.obj carries the type just saved,
                                // for example "pre" after tapping the second item.
                                if (handlerCb != null) {
                                    Message msg = Message.obtain();
                                    msg.obj = appAcache.getAsString("switchNet");
                                    handlerCb.handleMessage(msg);
                                }

                                // After the host changes, both network managers are released and
                                // initOkHttp runs again; unlike init, this path does not call
                                // setCertificates.
                                OkHttpManager.release();
                                RetrofitManager.release();
                                AppNetDelegate.initOkHttp(app);

                                dialog.dismiss();
                            }
                        });
        builder.show();
    }

    public static void savaHostType(String type) {
        // Before init, initHttp or switchNet1 has opened the cache, the type is dropped without
        // notice.
        if (appAcache != null) {
            appAcache.put("switchNet", type);
        }
    }

    /**
     * 是否为测试的主机
     */
    public static boolean isTestHost() {
        boolean isTest = false;
        // The host prefix is checked first. Only when it does not match does the cached
        // "switchNet" value decide, compared ignoring case, so a cache holding "TEST" also yields
        // true. The pre and release checks follow the same two steps, and because each falls back
        // to the cache on its own, more than one of them can return true.
        if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)) {
            isTest = true;
        } else {
            if (appAcache != null && appAcache.getAsString("switchNet") != null && appAcache.getAsString("switchNet").equalsIgnoreCase("test")) {
                isTest = true;
            }
        }
        return isTest;
    }

    /**
     * 是否为预发布的主机
     */
    public static boolean isPreHost() {
        boolean isPre = false;
        if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)) {
            isPre = true;
        } else {
            if (appAcache != null && appAcache.getAsString("switchNet") != null && appAcache.getAsString("switchNet").equalsIgnoreCase("pre")) {
                isPre = true;
            }
        }
        return isPre;
    }

    /**
     * 是否为正式的主机
     */
    public static boolean isReleaseHost() {
        boolean isRelease = false;
        if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)) {
            isRelease = true;
        } else {
            if (appAcache != null && appAcache.getAsString("switchNet") != null && appAcache.getAsString("switchNet").equalsIgnoreCase("release")) {
                isRelease = true;
            }
        }
        return isRelease;
    }


    /**
     * 唯一标识
     */
    public static void startToAddImei(String imei) {
        // A reply goes to keepStrategy; an error only has its message logged.
        Api.getInstance().addImei(imei).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                keepStrategy(stringApiResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e((throwable).getMessage(), false);
            }
        });
    }

    /**
     * 获取网络策略
     */
    public static void getStrategy(String imei) {
        // Same flow as startToAddImei, using Api.getStrategy.
        Api.getInstance().getStrategy(imei).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> stringApiResult) {
                keepStrategy(stringApiResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e((throwable).getMessage(), false);
            }
        });
    }

    /**
     * Keeps the test strategy "hetTest" an answer's data carries (device id or strategy) and sets
     * the client up again.
     */
    private static void keepStrategy(ApiResult<?> stringApiResult) {
        if (stringApiResult != null) {
            // The data is turned into JSON text with Gson and parsed again with org.json, so its
            // "hetTest" key can be read whatever its Java type is. Data that is not a JSON object,
            // such as a plain string or null, makes the JSONObject constructor throw, and the
            // caught exception is only printed.
            String result = new Gson().toJsonTree(stringApiResult.getData()).toString();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.has("hetTest")) {
                    String hetTest = jsonObject.getString("hetTest");
                    if (!TextUtils.isEmpty(hetTest)) {
                        // A non-empty value is saved under "strategy", and the HTTPS network setup
                        // then runs again with the stored Application.
                        SharePreferencesUtil.putString(getAppContext(), "strategy", hetTest);
                        AppNetDelegate.initOkHttps(app);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static void isOpenPlatform(boolean isOpenPlatform){
        // Only true is written, so passing false never turns the flag off once it has been set.
        if(isOpenPlatform){
            AppNetDelegate.IS_OPEN_PLATFORM=isOpenPlatform;
        }

    }



}
