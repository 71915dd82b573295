/*
 * Holds process-wide log settings and routes log text to the file writer. init must run first,
 * once, with a context. It stores the context, switching an Activity for its application context.
 * It reads HetLogFileUtil.checkUploadBehindDoorTag to decide whether uploads happen, installs the
 * crash handler and starts the upload service. Each save method writes only after init has
 * succeeded and while its category flag is on, and it tags the text with a LogConstant type for
 * HetLogWriterImpl.
 */
package com.calsalio.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.log.crash.CrashHandler;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.HetLogFileUtil;
import com.calsalio.log.utils.HetLogSDCardUtil;

/**
 * Log Report
 */
public class HetLogRecord {
    /**
     * Instances are created only through getInstance.
     */
    private HetLogRecord() {

    }

    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static HetLogRecord getInstance() {
        if (mLogReport == null) {
            synchronized (HetLogRecord.class) {
                if (mLogReport == null) {
                    mLogReport = new HetLogRecord();
                }
            }
        }
        return mLogReport;
    }

    private static HetLogRecord mLogReport = null;
    public static final String TAG = "hetlogsdk";
    /**
     * Set by the first successful init and not cleared in this class; every other entry point
     * checks it first.
     */
    public static boolean initSuccess = false;
    /**
     * Category switches read by the save methods. Exception logs use isLogcExceptionAvailable.
     * Wi-Fi, Bluetooth, HTTP and device-bind errors share isErrorLogAvailable. Wi-Fi and Bluetooth
     * info share isInfoLogAvailable, and debug logs use isDebugLogAvailable.
     */
    public static boolean isDebugLogAvailable = true;
    public static boolean isInfoLogAvailable = true;
    public static boolean isLogcExceptionAvailable = true;
    public static boolean isErrorLogAvailable = true;
    public static boolean isPageLogAvailable = true;
    public static boolean isEventLogAvailable = true;
    private static String mLogROOTPath;
    /**
     * init clears this when the tag check passes, which makes startUploadNow return without
     * starting the service.
     */
    private static boolean isUploadNow = true;

    public Context mContext;

    /**
     * 设置日志根目录
     *
     * @param context
     * @param path
     * @return
     */
    public HetLogRecord setLogDir(Context context, String path) {
        // An empty or null path falls back to the default root for the given context. The root is
        // static, so it applies to every caller.
        if (TextUtils.isEmpty(path)) {
            mLogROOTPath = HetLogSDCardUtil.getDefaultRootPath(context);
        } else {
            mLogROOTPath = path;
        }
        return this;
    }

    /**
     * 返回日志根目录
     *
     * @return mLogROOTPath
     */
    public String getLogROOTPath() {
        // Falls back to the default root, using the stored context, when setLogDir has not been
        // given a path.
        if (TextUtils.isEmpty(mLogROOTPath)) {
            mLogROOTPath = HetLogSDCardUtil
                    .getDefaultRootPath(mContext);
        }
        return mLogROOTPath;
    }

    public void init(Context context) {
        if (context == null) {
            Logc.e(TAG, "hetlogsdk  init fail ,Please check  Context is null !", false);
            return;
        }

        // A second init only logs a message; the first context and settings stay in place.
        if (initSuccess) {
            Logc.e(TAG, "hetLogSdk not need init again", false);
        } else {
            // An Activity is replaced by its application context; any other context is stored
            // as passed in.
            if (context instanceof Activity) {
                this.mContext = context.getApplicationContext();
            } else {
                this.mContext = context;
            }
            initSuccess = true;
            Logc.e(TAG, "HetLogSdk initSuccess", false);
            // When the tag check passes, uploads are turned off and Logc.DEBUG is switched on;
            // otherwise uploads stay on.
            if (HetLogFileUtil.checkUploadBehindDoorTag()) {
                isUploadNow = false;
                Logc.DEBUG = true;
            } else {
                isUploadNow = true;
            }

            // The crash handler is installed before the upload starts. startUploadNow is called
            // only after initSuccess is set, because it refuses to run without it.
            CrashHandler.getInstance().init();
            startUploadNow();
        }

    }

    /**
     * Get this context
     *
     * @return
     */
    public Context getApplicationContext() {

        // Returns null until init has succeeded. If an Activity is stored, it is swapped for its
        // application context before being returned.
        if (!initSuccess) {
            Logc.e(TAG, "context is null , " +
                    "HetLogReport need init first!", false);
            return null;
        } else if (mContext instanceof Activity) {
            this.mContext = this.mContext.getApplicationContext();
        }
        return this.mContext;
    }


    public void startUploadNow() {
        if (!initSuccess) {
            Logc.e(TAG, "upload fail , HetLogRecord need init first!", false);
            return;
        }
        if (!isUploadNow) {
            Logc.e(TAG, "because of testing, no upload ", false);
            return;
        }

        // The implicit action is limited to this app's package by setPackage, so only a service
        // declared in this app can receive it.
        Intent i = new Intent("com.calsalio.log.action.startLogUploadService");
        i.setPackage(mContext.getPackageName());
        mContext.startService(i);
        Logc.d("LogUploadService start success!");
    }

    /**
     * 写入崩溃日志
     *
     * @param log
     */
    public void saveExceptionLog(String log) {
        // Before init, or while exception logging is switched off, the text is dropped without any
        // message.
        if (initSuccess && isLogcExceptionAvailable) {
            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.EXCEPTION_LOG);
        }
    }

    public void saveWifiExceptionLog(String log) {
        if (initSuccess && isErrorLogAvailable) {
            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.WIFI_EX_LOG);
        }
    }

    public void saveBlueToothExceptionLog(String log) {
        if (initSuccess && isErrorLogAvailable) {
            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.BLUETOOTH_EX_LOG);
        }
    }

    public void saveHttpError(String log) {
        if (initSuccess && isErrorLogAvailable) {
            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.HTTP_ERROR_LOG);
        }
    }
    /**
     * 写入设备连接失败 错误日志
     *
     * @param log 内容
     */
    public void saveDeviceBindError(String log) {
        if (initSuccess && isErrorLogAvailable) {

            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.DEVICE_BIND_ERROR);
        }
    }

    /**
     * Info logs are checked against isInfoLogAvailable rather than the error switch, so they can
     * be turned off separately.
     */
    public void saveWifiInfoLog(String log) {
        if (initSuccess && isInfoLogAvailable) {
            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.INFO_WIFI);
        }
    }

    public void saveBlueToothInfoLog(String log) {
        if (initSuccess && isInfoLogAvailable) {
            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.INFO_BLUETOOTH);
        }
    }

    public void saveDebugLog(String log) {
        if (initSuccess && isDebugLogAvailable) {
            HetLogWriterImpl.getInstance().writeExAndInfoLog(log, LogConstant.DEBUG_LOG);
        }
    }
}
