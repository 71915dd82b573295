/*
 * Singleton that asks the server for the app's latest version and compares its mainVersion with
 * the installed version code. When the server version is newer, it either shows a dialog or
 * reports to a listener. The Activity variant also registers on RxManage for download events under
 * HET_EVENT_UPDATE_DOWNLOAD. Those events toggle the updateable flag and, on success or failure,
 * show an install or retry dialog. Confirming a download dialog calls update, which starts
 * HetUpdateService with the fetched AppVersionBean, and confirming an install dialog opens the
 * package installer on the stored apkUri path. The fields mAppVersionBean, dialog and updateable
 * are shared by all these callbacks, and clearApkUpdateEvent removes the registration and
 * re-enables updating.
 */
package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.HetVersionEvent;
import com.calsalio.version.lib.ui.AppVersionModel;
import com.calsalio.version.lib.ui.service.HetUpdateService;

/**
 * 版本更新
 */

public class HetVersionUpdateManager {
    /**
     * Created lazily by getInstance; every caller shares the dialog, the flag and the fetched bean
     * below.
     */
    private static HetVersionUpdateManager instance = null;
    /**
     * True while no download is believed to be running; update refuses to start the service while
     * this is false.
     */
    private boolean updateable = true;
    /**
     * Most recently shown dialog; each cancel callback dismisses whatever this holds at the moment
     * it runs.
     */
    private CommonDialog dialog;
    private RxManage mRxManage = RxManage.getInstance();
    /**
     * Result of the last successful check by either checkLatestVersionInfo; update sends this to
     * the service.
     */
    private AppVersionBean mAppVersionBean;

    /**
     * The unsynchronized null test skips locking once the instance exists, and the second test
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static HetVersionUpdateManager getInstance() {
        if (instance == null) {
            synchronized (HetVersionUpdateManager.class) {
                if (instance == null) {
                    instance = new HetVersionUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the listener added by checkLatestVersionInfo(Activity) and resets updateable, so a
     * later update call can start a download again.
     */
    public void clearApkUpdateEvent() {
        mRxManage.unregister(HetVersionEvent.HET_EVENT_UPDATE_DOWNLOAD);
        updateable = true;
    }

    public void checkLatestVersionInfo(final Activity activity) {
        // Each call registers this listener under the same key; it reacts to download events
        // independently of the version request made below.
        mRxManage.register(HetVersionEvent.HET_EVENT_UPDATE_DOWNLOAD, (Object o) -> {
            HetApkUpdateEvent updateEvent = (HetApkUpdateEvent) o;
            HetApkUpdateEvent.ApkUpdateEventType eventType = updateEvent.eventType;
            // A finished download unlocks updating and offers to install the file whose path is
            // stored under apkUri.
            if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                updateable = true;
                // Dialog creation is posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(activity, activity.getString(R.string.common_version_last_version), activity.getString(R.string.common_version_prompt_install_now), activity.getString(R.string.common_version_dialog_install), new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onConfirmClick(String... content) {
                                String string = SharePreferencesUtil.getString(activity, "apkUri");
                                Uri uri = Uri.parse("file:///" + string);
                                startInstall(activity, uri);
                            }
                        });

                    }
                });

            }
            // A failed download also unlocks updating and offers a retry, which goes through
            // update again.
            if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                updateable = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(activity, activity.getString(R.string.common_version_download_fail), activity.getString(R.string.common_version_dialog_redownload), activity.getString(R.string.common_version_dialog_restart_download), new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onConfirmClick(String... content) {
                                update(activity);
                            }
                        });
                    }
                });
            }
            // Progress events keep updateable false, so confirming any download dialog meanwhile
            // only shows the downloading toast.
            if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                updateable = false;
            }
        });
        // Installed version code, compared against the server's mainVersion.
        int vc = SystemInfoUtils.getAppVersionCode(activity);
        AppVersionModel model = new AppVersionModel();
        model.getAppLatestVersionInfo(activity.getPackageName()).
                subscribe((ApiResult<AppVersionBean> simpleResp) -> {
                    // A non-zero code is treated as a server error and is only logged; no dialog
                    // is shown.
                    if (simpleResp.getCode() != 0) {
                        Logc.e("refreshList e =" + simpleResp.getMsg());
                    } else {
                        mAppVersionBean = simpleResp.getData();
                        // A null mainVersion is read as "0", so it never beats a non-negative
                        // installed code. For example, mainVersion "12" against installed code 10
                        // gives 12 > 10, and a dialog follows.
                        int mNewVersion = Integer.valueOf(mAppVersionBean.getMainVersion() == null ? "0" : mAppVersionBean.getMainVersion());
                        String externalVersion = mAppVersionBean.getExternalVersion();
                        String msg = mAppVersionBean.getReleaseNote();
                        if (mNewVersion > vc) {
                            // A stored appVersion equal to the server version shows the install
                            // dialog using the saved apkUri path. Any other stored value shows the
                            // release note with a download button.
                            int appVersion = SharePreferencesUtil.getInt(activity, "appVersion");
                            if (appVersion == mNewVersion) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(activity, activity.getString(R.string.common_version_last_version) + externalVersion, activity.getString(R.string.common_version_prompt_install_now), activity.getString(R.string.common_version_dialog_install), new BaseAbstractDialog.CommonDialogCallBack() {
                                            @Override
                                            public void onCancelClick() {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onConfirmClick(String... content) {
                                                String string = SharePreferencesUtil.getString(activity, "apkUri");
                                                Uri uri = Uri.parse("file:///" + string);
                                                startInstall(activity, uri);
                                            }
                                        });

                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(activity, activity.getString(R.string.common_version_last_version) + externalVersion, msg, activity.getString(R.string.common_version_download), new BaseAbstractDialog.CommonDialogCallBack() {
                                            @Override
                                            public void onCancelClick() {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onConfirmClick(String... content) {
                                                update(activity);
                                            }
                                        });

                                    }
                                });
                            }
                        } else {
                            // The installed build is the same or newer, so only a debug log line
                            // is written.
                            Logc.d(activity.getString(R.string.common_version_about_beta_version));
                        }

                    }
                }, (Throwable e) -> {
                    // Request errors are printed and logged without showing any dialog.
                    e.printStackTrace();
                    Logc.e(e.getMessage());
                });


    }

    /**
     * Performs the same request and comparison but shows nothing, reporting through listenr
     * instead; it does not register for download events.
     */
    public void checkLatestVersionInfo(final Context context, OnAppVersionListenr listenr) {
        int vc = SystemInfoUtils.getAppVersionCode(context);
        AppVersionModel model = new AppVersionModel();
        model.getAppLatestVersionInfo(context.getPackageName()).
                subscribe((ApiResult<AppVersionBean> simpleResp) -> {
                    if (simpleResp.getCode() != 0) {
                        Logc.e(simpleResp.getMsg());
                        // Server errors pass the server's own code and message to the listener.
                        listenr.checkAppVersionFailure(simpleResp.getCode(), simpleResp.getMsg());
                    } else {
                        mAppVersionBean = simpleResp.getData();
                        int mNewVersion = Integer.valueOf(mAppVersionBean.getMainVersion() == null ? "0" : mAppVersionBean.getMainVersion());
                        if (mNewVersion > vc) {
                            listenr.hasNewVersion(mAppVersionBean);
                        } else {
                            // The same -1234 code is used here and in the error handler below;
                            // only the message tells them apart.
                            listenr.checkAppVersionFailure(-1234, context.getString(R.string.common_version_no_last_version));
                        }

                    }
                }, (Throwable e) -> {
                    listenr.checkAppVersionFailure(-1234, e.getMessage());
                    Logc.e(e.getMessage());
                });
    }

    /**
     * Opens the installer for the APK at uri, or does nothing when uri is null;
     * FLAG_ACTIVITY_NEW_TASK starts it in a new task.
     */
    private void startInstall(Activity activity, Uri uri) {
        Uri installUri = uri;
        if (installUri != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type routes this view intent to the package installer.
            installIntent.setDataAndType(installUri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(installIntent);
        }
    }


    /**
     * While updateable is false, this only shows a toast. Otherwise it starts HetUpdateService
     * with the fetched bean and the relative save path clife/version.
     */
    private void update(Activity activity) {
        if (!updateable) {
            ToastUtil.showToast(activity, activity.getString(R.string.common_version_downloading));
        } else {
            // Cleared before the service starts so that a second confirm during the same download
            // is refused. It returns to true on a success or failure event, or on
            // clearApkUpdateEvent.
            updateable = false;
            Intent intent = new Intent(activity, HetUpdateService.class);
            intent.putExtra("appVersion", mAppVersionBean);
            intent.putExtra("savePath", "clife/version");
            activity.startService(intent);
        }
    }


    /**
     * Replaces the held dialog with a new title-and-message dialog wired to the given callback and
     * shows it; the previous dialog is not dismissed here.
     */
    private void showDialog(Activity activity, String title, String content, String btn, BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack) {
        if (dialog != null) {
            dialog = null;
        }
        dialog = new CommonDialog(activity);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setConfirmText(btn);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setCommonDialogCallBack(commonDialogCallBack);
        dialog.show();
    }

    /**
     * Callback for the listener variant of checkLatestVersionInfo. Each server result or error
     * leads to a call to one of these two methods.
     */
    public interface OnAppVersionListenr {
        void checkAppVersionFailure(int code, String message);

        void hasNewVersion(AppVersionBean appVersionBean);
    }


}
