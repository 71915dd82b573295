/*
 * Keeps a locally unpacked H5 common package in step with the server, one intent at a time on the
 * `IntentService` worker thread. It first checks the stored version and folder size for the
 * intent's app sign and clears both unless they still match the unpacked folder. It then fetches
 * the latest SDK version and downloads the package when nothing is recorded or the server's main
 * version is higher. After a successful unzip, the version is stored under the app sign and the
 * folder size under "H5_COMMON_SIZE" plus the app sign; the next run compares against these.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.mvp.model.H5VersionSdkModel;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

import java.io.IOException;

public class H5SdkIntentService extends IntentService {

    private final String TAG = H5SdkIntentService.class.getSimpleName();

    /**
     * Written by `judgeCommonFolderChange` and read again in the response callback; it is shared
     * state, not a per-call value.
     */
    private String curVersion = null;

    public H5SdkIntentService() {
        super("H5SdkIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // `APP_SIGN` is the key of both preference entries checked and written below.
        String appSign = intent.getStringExtra("APP_SIGN");
        checkH5ComSdk(appSign);
    }

    /**
     * The folder check runs before the request, so a record cleared there leads to a fresh
     * download when the server answers.
     */
    public void checkH5ComSdk(final String appSign) {
        // 判断本地是否有通用包
        judgeCommonFolderChange(appSign);
        H5VersionSdkModel h5VersionSdkModel = new H5VersionSdkModel();
        h5VersionSdkModel.getH5VersionSdk(appSign).subscribe(
                result -> {
                    // A non-zero code ends processing; nothing is downloaded and the records stay
                    // as the check left them.
                    if (result.getCode() != 0) {
                        Logc.e(TAG, "get h5 common error");
                    } else {
                        final H5DeviceSdkBean h5DeviceSdkBean = result.getData();
                        //获取当前版本
                        curVersion = SharePreferencesUtil.getString(getApplicationContext(),
                                appSign);
                        if (h5DeviceSdkBean != null) {
                            // An empty version always means download, whether it was never stored
                            // or was just cleared.
                            if (TextUtils.isEmpty(curVersion)) {
                                // 下载新的通用包
                                downloadComSdk(h5DeviceSdkBean);
                            } else {
                                // 比较版本号
                                String newVersion = h5DeviceSdkBean.getMainVersion();
                                // Both versions are parsed as decimal integers and compared
                                // numerically: new "10" against current "9" downloads, while equal
                                // values skip.
                                if (Integer.parseInt(newVersion) > Integer.parseInt(curVersion)) {
                                    // 下载新的通用包
                                    downloadComSdk(h5DeviceSdkBean);
                                }
                            }
                        }
                    }
                },
                throwable -> Logc.e(TAG, throwable.toString()));
    }

    /**
     * The record survives only if a version is stored, the common folder exists, both the measured
     * and the stored size are above zero, and they are equal. In every other case the version
     * becomes null and the size becomes 0. For example, a stored size of 20480 against a folder
     * now measuring 20500 clears both.
     */
    private void judgeCommonFolderChange(String appSign) {
        // 获取引用的sdk的版本
        curVersion = SharePreferencesUtil.getString(getApplicationContext(), appSign);
        if (!TextUtils.isEmpty(curVersion)) {
            // An empty result means no common folder was found, which clears the record.
            String url = H5FileUtils.isComFolderExit(getApplicationContext());
            if (!TextUtils.isEmpty(url)) {
                long fileSize = H5FileUtils.getfolderSize(getApplication(), url);
                long baseSize = SharePreferencesUtil.getLong(getApplicationContext(),
                        "H5_COMMON_SIZE" + appSign);
                // A zero size on either side counts as a mismatch, so a record without a saved
                // size is always cleared.
                if (fileSize > 0 && baseSize > 0) {
                    if (fileSize != baseSize) {
                        // 本地的通用包被更改，后台要重新删除通用包
                        SharePreferencesUtil.putString(getApplicationContext(), appSign, null);
                        SharePreferencesUtil.putLong(getApplicationContext(),
                                "H5_COMMON_SIZE" + appSign, 0);
                    }
                } else {
                    // 本地的通用包被更改，后台要重新删除通用包
                    SharePreferencesUtil.putString(getApplicationContext(), appSign, null);
                    SharePreferencesUtil.putLong(getApplicationContext(),
                            "H5_COMMON_SIZE" + appSign, 0);
                }
            } else {
                // 判断如果本地没有通用包，后台要重新删除通用包
                SharePreferencesUtil.putString(getApplicationContext(), appSign, null);
                SharePreferencesUtil.putLong(getApplicationContext(),
                        "H5_COMMON_SIZE" + appSign, 0);
            }
        } else {// 如果本地没有通用包，后台要重新删除通用包
            SharePreferencesUtil.putString(getApplicationContext(), appSign, null);
            SharePreferencesUtil.putLong(getApplicationContext(),
                    "H5_COMMON_SIZE" + appSign, 0);
        }
    }

    /**
     * 下载通用包
     *
     * @param h5DeviceSdkBean
     */
    private void downloadComSdk(final H5DeviceSdkBean h5DeviceSdkBean) {
        // The archive is downloaded into the app's cache directory before unzipping.
        String path = AppDelegate.getAppContext().getCacheDir().toString();
        String returnUrl = h5DeviceSdkBean.getUrl();
        // With an empty URL nothing is downloaded and the preferences are not touched.
        if (!TextUtils.isEmpty(returnUrl)) {
            Api.getInstance().download(returnUrl, path, new DownloadProgressListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onFailed(Throwable e) {
                    Logc.e("return url is " + e.toString());
                }

                @Override
                public void onComplete(String path) {
                    try {
                        // The unzip returns a folder name relative to `getfolderPath`, so the two
                        // are joined before the size is measured.
                        String comFileUrl = H5FileUtils.upZipFile(getApplicationContext(), path);
                        if (!TextUtils.isEmpty(comFileUrl)) {
                            comFileUrl = H5FileUtils.getfolderPath(getApplicationContext()) + comFileUrl;
                            long folderSize = H5FileUtils.getfolderSize(getApplicationContext(), comFileUrl);
                            // These keys come from the bean's app sign, not the intent's; the next
                            // check finds them only when the two are equal.
                            SharePreferencesUtil.putLong(getApplicationContext(),
                                    "H5_COMMON_SIZE" + h5DeviceSdkBean.getAppSign(), folderSize);
                            SharePreferencesUtil.putString(getApplicationContext(),
                                    h5DeviceSdkBean.getAppSign(), h5DeviceSdkBean.getMainVersion());
                        } else {
                            // A failed unzip clears the version so the next run downloads again;
                            // the stored size is left unchanged.
                            SharePreferencesUtil.putString(getApplicationContext(),
                                    h5DeviceSdkBean.getAppSign(), null);
                        }
                    } catch (IOException e) {
                        // An `IOException` during unzip or sizing is only logged, and the
                        // preferences keep their previous values.
                        Logc.e(TAG, e.toString());
                    }
                }
            });
        }

    }

}
