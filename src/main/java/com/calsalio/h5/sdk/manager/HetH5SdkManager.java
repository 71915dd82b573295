/*
 * Singleton entry point of the H5 SDK. inith5Sdk starts the X5 WebView core, stores the app sign
 * and starts H5SdkIntentService with it, and the remaining methods forward to H5PlugManager,
 * H5VirtualManager and WebviewCacheManager.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.service.H5SdkIntentService;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.QbSdk;

public class HetH5SdkManager {

    private static HetH5SdkManager instance = null;
    private final String TAG = HetH5SdkManager.class.getSimpleName();


    private HetH5SdkManager() {

    }

    /**
     * Creates the instance lazily on the first call under a class lock; later calls return the
     * same object.
     */
    public static HetH5SdkManager getInstance() {

        if (instance == null) {
            synchronized (HetH5SdkManager.class) {
                if (instance == null) {
                    instance = new HetH5SdkManager();
                }
            }
        }
        return instance;
    }

    //初始化X5
    private void initX5(Context mContext){
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Logc.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(mContext.getApplicationContext(), cb);
    }

    /**
     * 初始化sdk
     * @param mContext  上下文实例
     * @param appSign  用户的appSign标识
     */
    public void inith5Sdk(Context mContext,String appSign ) {
        // X5 init starts before the sign is checked. An empty sign therefore still triggers X5
        // init and then throws IllegalArgumentException, which skips the preference write and the
        // service start.
        initX5(mContext);
        if (TextUtils.isEmpty(appSign)) {
            Logc.e(TAG, "appSign null");
            throw new IllegalArgumentException("appSign is null");
        }
        // The sign is saved under "CURRENT_APP_SIGN" and is also passed to the service as the
        // "APP_SIGN" extra.
        SharePreferencesUtil.putString(mContext, "CURRENT_APP_SIGN", appSign);
        //启动service
        Intent intent = new Intent();
        intent.setClass(mContext,H5SdkIntentService.class);
        intent.putExtra("APP_SIGN", appSign);
        mContext.startService(intent);
    }

    /**
     * 获取plug渲染ＨＴＭＬ
     * @param mContext 上下文实例
     */

    public void getH5Plug(Context mContext, DeviceBean deviceBean) {
        H5PlugManager.checkH5plug(mContext , deviceBean);
    }


    /**
    * 获取虚拟app内容
    * @param virtualAppSign 虚拟app标识
     * @param mContext  上下文实例
     * @param forceUpdateFlag  是否直接升级版本，是：true
    * */
    public void getVirtualH5(Context mContext,String virtualAppSign,boolean forceUpdateFlag){
        H5VirtualManager.checkH5Virtual(mContext , virtualAppSign , forceUpdateFlag);
    }

    //设置本地缓存
    public void setWebviewCache(boolean isNeedCache){
        // HtmlFiveManager reads this flag once while it sets up its WebView, so the flag must be
        // set before that manager is constructed to take effect there.
        WebviewCacheManager.getInstance().setCache(isNeedCache);
    }

    //清空上个版本下载的本地缓存
    public void clearCache(Context mContext){
        WebviewCacheManager.getInstance().clearWebViewCache(mContext);
    }

}
