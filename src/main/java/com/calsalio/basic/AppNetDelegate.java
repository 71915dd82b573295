/*
 * Keeps its own Application reference and gives OkHttpManager connect, read and write timeouts of
 * 15 * 1000 each, plus a HetProgressDlg loading listener. initOkHttps also calls setCertificates
 * before that.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.dlg.HetProgressDlg;

/**
 * Description:APP全局网络初始化
 */

public class AppNetDelegate {
    private static Application app = null;
    /**
     * In the shown code, only AppDelegate.isOpenPlatform writes this flag, and it can set it to
     * true but never back to false.
     */
    public static boolean IS_OPEN_PLATFORM=false;
    public static Context getAppContext() {
        return app == null ? null : app.getApplicationContext();
    }


    public static void initOkHttps(Application application) {
        app = application;
        OkHttpManager.setCertificates();

        OkHttpManager.setConnectTimeout(15 * 1000);
        OkHttpManager.setReadTimeout(15 * 1000);
        OkHttpManager.setWriteTimeout(15 * 1000);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());

    }



    public static void initOkHttp(Application application) {
        app = application;

        OkHttpManager.setConnectTimeout(15 * 1000);
        OkHttpManager.setReadTimeout(15 * 1000);
        OkHttpManager.setWriteTimeout(15 * 1000);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());

    }



}
