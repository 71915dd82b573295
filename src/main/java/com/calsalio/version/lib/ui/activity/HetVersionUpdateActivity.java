/*
 * Shows a new version passed in under "AppVersionBean" and drives its download and installation.
 * The updateable and installable flags decide what the single button does. It either starts
 * HetUpdateService to download, or launches the system package installer on the path stored in
 * shared preferences under "apkUri". freshUI sets the flags first from saved preferences, and
 * events on "het_event_update_download" change them later. A progress event updates the button
 * text, success offers installation, and failure offers a retry.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.ui.service.HetUpdateService;

public class HetVersionUpdateActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private TextView updateAppTitle;

    private TextView releaseNote;

    private Button mUpdateVersionBtn;

    /**
     * Built once in initView and reused, with extras added before each start.
     */
    private Intent updateService;

    private AppVersionBean mAppVersionBean;

    /**
     * Set in freshUI when the stored main version matches, while the click and dialog paths
     * re-read the "apkUri" preference themselves.
     */
    private Uri uri;

    /**
     * True when a tap should start a download; update() clears it so a second tap before any event
     * does not start the service again.
     */
    private boolean updateable = false;

    private boolean installable = false;

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_version_update;
    }

    @Override
    public void initView() {
        CommonTopBar commonTitle = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTitle.setTitle(R.string.common_version_item_version_update);
        commonTitle.setUpNavigateMode();
        ScreenUtils.initStatusBarColorTransparent(this);

        updateAppTitle = (TextView) findViewById(R.id.tv_app_title);
        releaseNote = (TextView) findViewById(R.id.tv_app_info_1);
        mUpdateVersionBtn = (Button) findViewById(R.id.btn_update);
        mUpdateVersionBtn.setOnClickListener(this);
        updateService = new Intent(mContext, HetUpdateService.class);

        //本页面需要接收对象信息
        Intent intent = getIntent();
        // The key matches the one HetAboutActivity uses when it opens this screen.
        mAppVersionBean = (AppVersionBean) intent.getExtras().getSerializable("AppVersionBean");
        if(mAppVersionBean!=null){
            freshUI(mAppVersionBean);
        }

        // Registered through mRxManage, so the base class clears it in onDestroy; each event is
        // cast to HetApkUpdateEvent.
        mRxManage.register("het_event_update_download", (s) -> {

            long progress = ((HetApkUpdateEvent) s).progress;
            long total = ((HetApkUpdateEvent) s).total;

            //更新全局的更新状态
            HetApkUpdateEvent.ApkUpdateEventType eventType = ((HetApkUpdateEvent) s).eventType;
            // A failure sets updateable again, so the dialog's confirm button can call update()
            // and restart the download.
            if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                installable = false;
                updateable = true;
                showDialog(getString(R.string.common_version_download_fail),
                        getString(R.string.common_version_dialog_redownload),
                        getString(R.string.common_version_dialog_restart_download),
                        new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                                dismissDialog();
                            }

                            @Override
                            public void onConfirmClick(String... s) {
                                update();
                            }
                        });
            }

            if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                mUpdateVersionBtn.setText(getResources().getString(R.string.common_version_prompt_click_install));
                installable = true;
                updateable = false;
                showDialog(getString(R.string.common_version_download_success),
                        getString(R.string.common_version_prompt_install_now),
                        getString(R.string.common_version_dialog_install),
                        new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                                dismissDialog();
                            }

                            @Override
                            public void onConfirmClick(String... s) {
                                dismissDialog();
                                String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                                startInstall(Uri.parse("file:///" + apkUri));
                            }
                        });

            }

            if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                // Multiplying before dividing keeps integer division from rounding to zero. For
                // example, 1,500,000 of 6,000,000 gives 150,000,000 / 6,000,000 = 25, shown as
                // "...:25%".
                mUpdateVersionBtn.setText(getResources().getString(R.string.common_version_download_progress) + ":" + (int) ((progress * 100) / total) + "%");
                // Both flags are false while downloading, so button taps do nothing.
                installable = false;
                updateable = false;
            }
        });
    }

    /**
     * Compares the int stored under "appVersion" with the bean's main version parsed as a number.
     * For example, a stored 12 and a bean value "12" give install mode, while a stored 11 gives
     * update mode. If "updating" is true, updateable is cleared so no second download starts,
     * though the button text still asks to update.
     */
    private void freshUI(Object obj) {
        AppVersionBean appVersionBean = (AppVersionBean) obj;
        updateAppTitle.setText(appVersionBean.getAppName() + " " + appVersionBean.getExternalVersion());
        releaseNote.setText(appVersionBean.getReleaseNote());
        int mainVersion = SharePreferencesUtil.getInt(mContext, "appVersion");
        if (mainVersion == Integer.valueOf(appVersionBean.getMainVersion())) {
            installable = true;
            updateable = false;
            mUpdateVersionBtn.setText(getString(R.string.common_version_prompt_click_install));
            String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
            uri = Uri.parse("file:///" + apkUri);
        } else {
            mUpdateVersionBtn.setText(getString(R.string.common_version_prompt_click_update));
            installable = false;
            updateable = true;
        }
        if (SharePreferencesUtil.getBoolean(mContext,
                "updating")) {
            updateable = false;
        }
    }

    /**
     * A null uri does nothing. An ACTION_VIEW intent with the APK MIME type hands the file to the
     * system installer.
     */
    private void startInstall(Uri uri) {
        if (uri != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    /**
     * Runs only while updateable is set, passing the bean as "appVersion" and "AppVersion" as
     * "savePath".
     */
    private void update() {
        if (updateable) {
            updateable = false;
            updateService.putExtra("appVersion", mAppVersionBean);
            updateService.putExtra("savePath", "AppVersion");
            mContext.startService(updateService);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            // Every place in this class that sets the flags leaves at most one of them true, so a
            // tap either installs or starts a download.
            if (installable) {
                    String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                    startInstall(Uri.parse("file:///" + apkUri));

            }

            if (updateable) {
                update();
            }
        }
    }
}
