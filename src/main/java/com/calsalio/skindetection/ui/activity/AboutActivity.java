/*
 * Shows the installed version and a service number, and lets the user check for, download and
 * install a newer build. initData finds the views, asks the update manager for the latest version,
 * and subscribes to download events on an rx channel. The two flags installable and updateable are
 * shared by the version callback, the download-event handler and onClick, and they decide what a
 * tap on the version button does. initEvent attaches listeners to views that initData looks up, so
 * it needs initData to have run first.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.utils.VersionUtils;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.calsalio.version.lib.ui.service.HetUpdateService;

import java.text.DecimalFormat;

import rx.functions.Action1;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    /**
     * This one constant fills the service-call label and is also the number passed to the dialer.
     */
    private static final String SERVICE_NUMBER = "000-0000-0000";
    private TextView mVersionInfo;
    private Button mSoftVersion;
    private Button mAboutSoft;
    //service call
    private TextView mTvServiceCall;
    private AppVersionBean mAppVersion;
    /**
     * installable and updateable always change together: every path that sets one true sets the
     * other false. So at most one is ever true, and while a download runs both are false.
     */
    private boolean updateable = false;
    private boolean installable = false;
    /**
     * Only made visible from freshUI, once a newer version has been reported.
     */
    private View redDian;
    /**
     * Built once in initData and reused for every download start; update() puts its extras again
     * each time.
     */
    private Intent updateService;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_about, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.about_c));
        mAboutSoft       = (Button) findViewById(R.id.about_soft_intro);
        mSoftVersion     = (Button) findViewById(R.id.about_soft_version);
        mVersionInfo     = (TextView) findViewById(R.id.about_soft_version_new);
        redDian        = findViewById(R.id.yuandian);
        mTvServiceCall   = (TextView) findViewById(R.id.about_soft_service_call);

        mTvServiceCall.setText(SERVICE_NUMBER);
        mSoftVersion.setText("V"+VersionUtils.getVersionName(this));
        // Only the success callback changes the UI. isFinishing() keeps freshUI from touching
        // views if the result comes in after the activity has begun closing. A failed check leaves
        // the button showing the installed version name.
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(this, new HetVersionUpdateManager.OnAppVersionListenr() {
            @Override
            public void hasNewVersion(AppVersionBean appVersionBean) {
                mAppVersion = appVersionBean;
                if(!isFinishing()){
                    freshUI();
                }
            }

            @Override
            public void checkAppVersionFailure(int code, String message) {

            }
        });

        updateService = new Intent(mContext, HetUpdateService.class);
        // Download progress from the update service arrives under this channel name. Each object
        // is cast to HetApkUpdateEvent, so nothing else may be posted on it.
        mRxManage.register("het_event_update_download", new Action1() {
            @Override
            public void call(Object o) {
                HetApkUpdateEvent apkEvent = (HetApkUpdateEvent) o;
                long progress = apkEvent.progress;
                long total = apkEvent.total;
                HetApkUpdateEvent.ApkUpdateEventType eventType = apkEvent.eventType;

                // updateable is set back to true so that confirming the dialog reaches update(),
                // which does nothing while the flag is false.
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                    installable = false;
                    updateable = true;
                    showDialog(getString(R.string.download_fail), getString(R.string.dialog_redownload), getString(R.string.dialog_restart_download), new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            dismissDialog();
                        }

                        @Override
                        public void onConfirmClick(String... values) {
                            update();
                        }
                    });
                }
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                    mSoftVersion.setText(getResources().getString(R.string.prompt_click_install));
                    installable = true;
                    updateable = false;
                    showDialog(getString(R.string.download_success), getString(R.string.prompt_install_now), getString(R.string.dialog_install), new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            dismissDialog();
                        }

                        @Override
                        public void onConfirmClick(String... values) {
                            String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                            startInstall(Uri.parse("file:///" + apkUri));
                        }
                    });
                }
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                    mSoftVersion.setText(getResources().getString(R.string.prompt_downloading));
                    // The fraction becomes a percentage with two decimals: progress 512 of total
                    // 2048 gives 0.25, shown as 25.00%. This text replaces the plain prompt set
                    // just above.
                    DecimalFormat df1 = new DecimalFormat("0.00%");
                    mSoftVersion.setText(getResources().getString(R.string.prompt_downloading) + df1.format((double) progress / total));
                    installable = false;
                    updateable = false;
                }
            }
        });
    }

    /**
     * Runs only from the new-version callback, after mAppVersion has been set. It compares the
     * main version stored under "appVersion" in preferences with the new one. For example, stored
     * 12 and new "12" offers install, while stored 12 and new "13" offers download.
     */
    private void freshUI() {
        redDian.setVisibility(View.VISIBLE);
        // Placeholder text; the branch below replaces it with either the install prompt or the
        // update prompt.
        mSoftVersion.setText(R.string.about_update);
        mSoftVersion.setTextColor(Color.WHITE);
        mSoftVersion.setBackgroundResource(R.drawable.btn_red);
        mVersionInfo.setText(getString(R.string.about_have_new_version1) + mAppVersion.getExternalVersion() + getString(R.string.about_have_new_version2));
        mSoftVersion.setClickable(true);

        int mainVersion = SharePreferencesUtil.getInt(mContext, "appVersion");
        if (mainVersion == Integer.valueOf(mAppVersion.getMainVersion())) {
            installable = true;
            updateable = false;
            mSoftVersion.setText(getString(R.string.prompt_click_install));
        } else {
            mSoftVersion.setText(getString(R.string.prompt_click_update));
            installable = false;
            updateable = true;
        }
    }

    /**
     * Hands the file to the system package installer through ACTION_VIEW with the APK MIME type; a
     * null uri does nothing.
     */
    private void startInstall(Uri uri) {
        if (uri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        }
    }

    /**
     * Clearing the flag before starting the service means repeated taps or confirms start only one
     * download. The flag is re-armed only by freshUI or by a download-failure event. The extras
     * carry the version bean and the save-folder name.
     */
    private void update() {
        if (updateable) {
            updateable = false;
            updateService.putExtra("appVersion", mAppVersion);
            updateService.putExtra("savePath", "AppVersion");
            mContext.startService(updateService);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mAboutSoft.setOnClickListener(this);
        mSoftVersion.setOnClickListener(this);
        mTvServiceCall.setOnClickListener(this);
    }

    /**
     * For the version button, at most one of the two branches runs because the flags are never
     * both true. When both are false, because no newer version is known or a download is running,
     * the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_soft_intro:
                toActivity(SoftIntroduceActivity.class);
                break;
            case R.id.about_soft_version:
                if (installable) {
                    String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                    startInstall(Uri.parse("file:///" + apkUri));
                }
                if (updateable) {
                    update();
                }

                break;
            case R.id.about_soft_service_call:
                toServiceCall(SERVICE_NUMBER);
                break;
        }
    }

    /**
     * 电话拨打
     *
     * @param phone
     */
    private void toServiceCall(String phone) {
        // ACTION_DIAL opens the dialer with the number already filled in but does not place the
        // call, so the user confirms it there.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
