/*
 * Downloads an application package in the background and reports progress through one system
 * notification and events posted on an RxManage instance. Each start intent carries a save
 * directory and a serialized AppVersionBean. onHandleIntent reads these, prepares the notification
 * manager and builder, then starts the download with an anonymous progress listener. The
 * listener's callbacks share the builder, a stored "updating" preference flag and the RxManage
 * created in onCreate and cleared in onDestroy. On completion the notification opens the saved
 * file for installation, and the main version and file path are stored in preferences.
 */
package com.calsalio.version.lib.ui.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;

import java.text.DecimalFormat;

public class HetUpdateService extends IntentService {
    public static final String TAG = "HetUpdateService";



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    private Context mContext;
    private RxManage mRxManage;

    private Uri installUrl;
    private String savePath;
    private String downUrl;
    private NotificationManager mNotificationManager;
    /**
     * Shared by the progress and completion callbacks, so the finished notification reuses the
     * icon and settings from the last progress update.
     */
    private NotificationCompat.Builder mNBuilder;
    private Notification mNotify;

    private AppVersionBean mAppVersionBean;


    public HetUpdateService() {
        super("HetUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initDownloadParams(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        // The listener callbacks use mContext and mRxManage, so both must exist before any intent
        // is handled.
        mContext = this;
        mRxManage = new RxManage();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mRxManage.clear();
        super.onDestroy();

    }


    /**
     * Builds "<package>-<version>.apk". The service's own package name is used when the bean's
     * package is empty, and the current time in milliseconds is used when the external version is
     * empty. For example, "com.x" with "2.1" gives "com.x-2.1.apk". versionObject gives both
     * branches of the conditional the type Object, so append(Object) is used for either value.
     */
    private String getFileName() {
        String name = mAppVersionBean.getAppPackage();
        String externalVersion = mAppVersionBean.getExternalVersion();
        Object versionObject = externalVersion;
        StringBuilder sb = new StringBuilder();
        return sb.append(TextUtils.isEmpty(name) ? getPackageName() : name)
                .append("-")
                .append(TextUtils.isEmpty(externalVersion) ?
                        System.currentTimeMillis() : versionObject)
                .append(".apk")
                .toString();
    }


    /**
     * A null intent does nothing. Otherwise the "appVersion" extra must be present, because getUrl
     * is called on it without a check.
     */
    private void initDownloadParams(Intent intent) {
        if (intent != null) {
            savePath = intent.getStringExtra("savePath");
            mAppVersionBean = (AppVersionBean) intent.getSerializableExtra("appVersion");
            downUrl = mAppVersionBean.getUrl();

            // Must run before startDownload, because the callbacks use mNBuilder and
            // mNotificationManager.
            initNotify();
            startDownload();
        }
    }

    private void initNotify() {
        mNotificationManager = ((NotificationManager)getSystemService(NOTIFICATION_SERVICE));
        mNBuilder = new NotificationCompat.Builder(mContext);
    }

    private void startDownload() {
        String saveName = getFileName();
        Api.getInstance().download(downUrl, savePath, saveName, new DownloadProgressListener() {

            // Holds the next percent threshold for refreshing the notification.
            int downloadCount = 0;
            @Override
            public void onStart() {
                // Set to true here and back to false in onFailed or onComplete.
                SharePreferencesUtil.putBoolean(mContext ,
                        "updating", true);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Progress at or past the full length is left to onComplete. This also returns
                // before the division when both values are zero.
                if (bytesRead >= contentLength) { // 避免多次通知finish
                    return;
                }
                // Throttles refreshes, and the threshold grows by 5 per refresh whatever the jump.
                // First call at 2% gives threshold 5, a call at 4% is skipped, and 6% refreshes
                // and sets 10. A jump from 6% to 40% refreshes and sets only 15, so the next calls
                // refresh again.
                if (downloadCount == 0 || (int) (bytesRead * 100 / contentLength) > downloadCount) {
                    downloadCount+=5; // 控制通知栏更新频率
                    Logc.e("startDownload update ", false);
                    DecimalFormat df = new DecimalFormat("0.00%");
                    // 设置进度
                    mNBuilder.setProgress((int)contentLength, (int)bytesRead, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mNBuilder.setSmallIcon(R.drawable.common_ver_n_logo);
                    }else {
                        mNBuilder.setSmallIcon(R.drawable.common_ver_logo);
                    }
                    mNBuilder.setContentText(getString(R.string.common_version_download_progress)+ ":"
                            + (int)(bytesRead * 100 / contentLength) + "%" );
                    mNBuilder.setContentTitle(HetUpdateService.this.mAppVersionBean.getAppName()+ HetUpdateService.this.mAppVersionBean.getExternalVersion() +".apk");
                    mNotify = mNBuilder.build();
                    // Replaces all flags with auto-cancel only.
                    mNotify.flags = Notification.FLAG_AUTO_CANCEL;
                    // The fixed id 1001 makes each update, and the completion notice, replace the
                    // same notification.
                    mNotificationManager.notify(1001, mNotify);
                    mRxManage.post("het_event_update_download",
                            new HetApkUpdateEvent(bytesRead , contentLength,
                            HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING));
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Reports the throwable's message. The notification keeps its last progress state.
                mRxManage.post("het_event_update_download",
                        new HetApkUpdateEvent(e.getMessage(),
                                HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));

                SharePreferencesUtil.putBoolean(mContext ,
                        "updating", false);
            }

            @Override
            public void onComplete(String apkUri) {
                Logc.e("startDownload onComplete");
                // Turns the downloaded path into a file URI for the install intent.
                installUrl = Uri.parse("file:///" + apkUri);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(installUrl, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tapping the finished notification starts a view of the package with this intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                // 下载完成:设置100%
                mNBuilder.setProgress(100, 100, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mNBuilder.setSmallIcon(R.drawable.common_ver_n_logo);
                }else {
                    mNBuilder.setSmallIcon(R.drawable.common_ver_logo);
                }
                mNBuilder.setContentTitle(HetUpdateService.this.mAppVersionBean.getAppName()+ HetUpdateService.this.mAppVersionBean.getExternalVersion() +".apk");
                mNBuilder.setContentText(getString(R.string.common_version_download_finish));
                mNBuilder.setContentIntent(pendingIntent);
                mNotify = mNBuilder.build();
                // Replaces the defaults with sound only.
                mNotify.defaults = Notification.DEFAULT_SOUND;//声音默认
                mNotificationManager.notify(1001,mNotify);

                // 保存版本号到config，提供比较
                SharePreferencesUtil.putInt(mContext ,
                        "appVersion", Integer.valueOf(HetUpdateService.this.mAppVersionBean.getMainVersion()));
                // 保存版本路径（安装resume~）
                SharePreferencesUtil.putString(mContext ,
                        "apkUri", apkUri);
                // Reached only when getMainVersion parses as an integer. Otherwise Integer.valueOf
                // throws before the path and flag are saved and the success event is posted.
                SharePreferencesUtil.putBoolean(mContext ,
                        "updating", false);

                // Success is reported with fixed 100/100 values, not byte counts.
                mRxManage.post("het_event_update_download",
                        new HetApkUpdateEvent(100, 100,
                                HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
            }



        });

    }
}
