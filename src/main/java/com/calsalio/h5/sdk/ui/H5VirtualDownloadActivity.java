/*
 * Downloads an H5 virtual-device package identified by an app sign, unzips it locally and reports
 * the page path through RxManage events named with that app sign. initData reads the bean and a
 * force flag from the intent. A forced upgrade downloads at once; otherwise a confirm dialog is
 * shown first. Download callbacks run the loading animation and progress bar, and each outcome
 * posts a success or failure event and finishes the activity. onStop drops the dialog, and
 * onRestart rebuilds it while confirmation is still pending.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.base.H5BaseActivity;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonTopBar;

import java.io.IOException;

/**
 * The type H5 Virtual download activity.
 *
 */
public class H5VirtualDownloadActivity extends H5BaseActivity {
    private final String TAG = H5VirtualDownloadActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private ImageView imageView;
    private CommonTopBar mCommonTopBar;
    private AnimationDrawable animationDrawable;
    private CommonDialog commonDialog;
    private H5VirtualBean h5VirtualBean;
    /**
     * This is the inverse of the FORCE_UPGRADE extra. While it is true the download waits for the
     * dialog, and confirming clears it so onRestart stops reshowing the dialog.
     */
    private boolean hasNewVersion;

    /**
     * Start H5 Virtual download activity.
     *
     * @param context           the context
     * @param h5VirtualBean     the h 5 device Virtual bean
     * @param force             the force
     */
    public static void startH5VirtualDownloadActivity(Context context, H5VirtualBean h5VirtualBean, boolean force) {
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
        Intent intent = new Intent(context, H5VirtualDownloadActivity.class);
        intent.putExtra("H5_VIRTUAL_BEAN", h5VirtualBean);
        intent.putExtra("FORCE_UPGRADE", force);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasNewVersion) {
            showNewVersionDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the dialog lets showNewVersionDialog create a new one when onRestart calls it,
        // because it only builds a dialog when the field is null.
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The background must be an AnimationDrawable or this cast throws. The download's onStart
        // starts the animation.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        mCommonTopBar.setTitle(getString(R.string.common_h5_plug_download_title));
    }

    /**
     * Init data.
     */
    public void initData() {
        h5VirtualBean = (H5VirtualBean) getIntent().getSerializableExtra("H5_VIRTUAL_BEAN");
        // The flag is inverted here. force true downloads immediately, and force false, or a
        // missing extra, shows the update dialog first.
        hasNewVersion = !getIntent().getBooleanExtra("FORCE_UPGRADE", false);
        if (!hasNewVersion) {
            downloadH5Virtual();
        } else {
            showNewVersionDialog();
        }
    }

    private void downloadH5Virtual() {
        // The package is saved under the app cache directory, and onComplete gets its local path.
        String path = AppDelegate.getAppContext().getCacheDir().toString();
        String downUrl = h5VirtualBean.getUrl();
        // A null or empty URL posts failure without attempting a download.
        if (!TextUtils.isEmpty(downUrl)) {
            Api.getInstance().download(downUrl, path, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    animationDrawable.start();
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Updates happen only before done; onComplete sets the bar to 100.
                    if (!done) {
                        // The ratio is computed in float, so 768 of 1024 bytes gives 76800/1024 =
                        // 75. A zero contentLength with bytes read yields Infinity, which becomes
                        // Integer.MAX_VALUE and is clamped to 100.
                        int progess = (int) ((float) bytesRead * 100 / contentLength);
                        if (progess > 100) {
                            progess = 100;
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(progess);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    Logc.e(TAG + "return url is " + e.toString());
                    // Failure events are named with the app sign and carry the user-facing error
                    // text.
                    RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + h5VirtualBean.getAppSign(), getString(R.string.common_h5_get_plug_error));
                    finish();
                }

                @Override
                public void onComplete(String localUrl) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(100);
                    }
                    try {
                        if (!TextUtils.isEmpty(localUrl)) {
                            // An empty folder name from upZipFile counts as failure. Otherwise the
                            // full path is getfolderPath plus that name.
                            String folderPath = H5FileUtils.upZipFile(mContext, localUrl);
                            if (!TextUtils.isEmpty(folderPath)) {
                                localUrl = H5FileUtils.getfolderPath(mContext) + folderPath;
                                localUrl = localUrl + "/page";
                                // The key is the prefix, including its trailing space, followed by
                                // the app sign. The URL key below follows the same pattern.
                                SharePreferencesUtil.putString(getApplicationContext(), "H5_VIRTUAL_VERSION " + h5VirtualBean.getAppSign(), h5VirtualBean.getMainVersion());
                                SharePreferencesUtil.putString(getApplicationContext(), "H5_VIRTUAL_URL " + h5VirtualBean.getAppSign(), localUrl);
                                // The success payload is the "/page" directory inside the unpacked
                                // folder.
                                RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS" + h5VirtualBean.getAppSign(), localUrl);
                                finish();
                            } else {
                                RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + h5VirtualBean.getAppSign(), getString(R.string.common_h5_get_plug_error));
                                finish();
                            }
                        } else {
                            RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + h5VirtualBean.getAppSign(), getString(R.string.common_h5_get_plug_error));
                            finish();
                        }
                    } catch (IOException e) {
                        Logc.e(TAG, e.toString());
                        RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + h5VirtualBean.getAppSign(), getString(R.string.common_h5_get_plug_error));
                        finish();
                    }
                }
            });
        } else {
            RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + h5VirtualBean.getAppSign(), getString(R.string.common_h5_get_plug_error));
            finish();
        }
    }

    private void showNewVersionDialog() {
        // The null guard stops a second dialog from being built while one already exists.
        if (null == commonDialog) {
            commonDialog = new CommonDialog(this);
            commonDialog.setTitle(getString(R.string.common_h5_has_new_version_title));
            // The release note is appended directly after the fixed message.
            String message = getString(R.string.common_h5_has_new_version_message) + h5VirtualBean.getReleaseNote();
            commonDialog.setMessage(message);
            commonDialog.setConfirmText(getString(R.string.common_h5_has_new_version_update));
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    // Cancel only finishes the activity and posts no event.
                    finish();
                }

                @Override
                public void onConfirmClick(String... content) {
                    // Cleared before downloading so a later onRestart does not reopen the dialog.
                    hasNewVersion = false;
                    downloadH5Virtual();
                }
            });
            commonDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_download;
    }
}
