/*
 * A process-wide singleton that opens one of two binding screens and stores an object handed in by
 * the caller, then later calls a public no-argument "bind" method on that stored object by
 * reflection, through a class loaded by name. startApBind or startRouterBind must run before
 * callManualModel, because the stored object is the reflection target and each start call replaces
 * it. release finishes the three binding activities through the shared activity tracker, and the
 * screens call it right after callManualModel succeeds.
 */
package com.calsalio.newbind.ui;

import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.newbind.ui.activity.BindApScanActivity;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;
import com.calsalio.newbind.ui.activity.BindScanLocalServerActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HetNewBindSdkManager {
    /*******************************************  instance ******************************************************/
    private static HetNewBindSdkManager instance = null;
    private Object hetbinduisdkinstance = null;

    /*******************************************  public  ******************************************************/

    public static HetNewBindSdkManager getInstance() {
        if (null == instance) {
            synchronized (HetNewBindSdkManager.class) {
                // Checked again under the class lock so that two threads which both saw null still
                // create only one instance.
                if (null == instance) {
                    instance = new HetNewBindSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动液晶上配网入口
     */
    public void startApBind(final Context context, Object instance) {
        // Kept as the target of the reflective call in callManualModel.
        hetbinduisdkinstance = instance;
        Intent intent = new Intent(context, BindApScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动路由器扫描入口
     *
     * @param context
     */
    public void startRouterBind(final Context context, Object instance) {
        hetbinduisdkinstance = instance;
        Intent intent = new Intent(context, BindScanLocalServerActivity.class);
        context.startActivity(intent);
    }

    /**
     * 调用手动配网模式
     */
    public void callManualModel() throws ClassNotFoundException, NoSuchMethodException, NoSuchFieldException, InvocationTargetException, IllegalAccessException {
        // Any reflection failure reaches the caller as a checked exception, and the screens shown
        // here only print it.
        Class<?> clazz = Class.forName("com.calsalio.bind.ui.HetBindUiSdkManager");
        Method method = clazz.getMethod("bind");
        method.invoke(hetbinduisdkinstance);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Each finish call is by activity class, so whichever of these screens is open gets
        // closed.
        ActivityManager.getInstance().finishActivity(BindApScanActivity.class);
        ActivityManager.getInstance().finishActivity(BindChooseWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(BindScanLocalServerActivity.class);
    }
}
