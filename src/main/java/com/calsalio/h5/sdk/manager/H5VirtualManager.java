/*
 * Checks a virtual app's H5 package. It first publishes any URL cached in SharedPreferences for
 * the given sign. It then asks the server for the latest package info through H5VersionModel and
 * compares versions. A newer main version, or no stored version at all, opens
 * H5VirtualDownloadActivity with the server bean and the force flag. Failure events, keyed by the
 * sign, are posted over RxManage only when no cached URL was found, so subscribers that already
 * got a local URL are not told the fetch failed.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.mvp.model.H5VersionModel;
import com.calsalio.h5.sdk.ui.H5VirtualDownloadActivity;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class H5VirtualManager {

    public static final String TAG = H5VirtualManager.class.getSimpleName();

    /**
     * 获取virtual app  h5
     * @param mContext  上下文实例
     * @param virtualAppSign  获取的virtual app标识
     * @param forceUpdateFlag  是否直接升级版本，是：true
     */

    public static void checkH5Virtual(final Context mContext, final String virtualAppSign , final boolean forceUpdateFlag) {

        // The key has a space before the sign, so anything that reads or writes this preference
        // must build the key the same way.
        final String curLocalUrl = SharePreferencesUtil.getString(mContext, "H5_VIRTUAL_URL " + virtualAppSign);
        if (!TextUtils.isEmpty(curLocalUrl)) {
            // The cached URL is posted before the network call, so subscribers receive it before
            // the server result arrives. The check below still runs and may start an update.
            RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS" + virtualAppSign, curLocalUrl);
        }
        final H5VersionModel h5VersionModel = new  H5VersionModel();
        h5VersionModel.getH5Virtual(virtualAppSign)
                .subscribe(new Action1<ApiResult<H5VirtualBean>>() {
                    @Override
                    public void call(ApiResult<H5VirtualBean> h5ApiResult) {
                        // A non-zero result code counts as failure, and the server message becomes
                        // the event payload.
                        if (h5ApiResult.getCode() != 0) {
                            Logc.e(TAG, "get h5 virtual device error");
                            String get_error = h5ApiResult.getMsg();
                            if (TextUtils.isEmpty(curLocalUrl)) {
                                RxManage.getInstance().post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + virtualAppSign, get_error);
                            }
                        } else {
                            H5VirtualBean h5VirtualBean = h5ApiResult.getData();
                            String mainVerison = h5VirtualBean.getMainVersion();
                            String curVersion = SharePreferencesUtil.getString(mContext, "H5_VIRTUAL_VERSION " + virtualAppSign);
                            if (TextUtils.isEmpty(curVersion)){//第一次为空的百分之百升级，然后在下个页面进行版本对比
                                H5VirtualDownloadActivity.startH5VirtualDownloadActivity(mContext, h5VirtualBean , forceUpdateFlag);
                            } else {
                                // Both versions are parsed as decimal integers. For example,
                                // server "3" against stored "2" starts the download, while "2"
                                // against "2" does nothing. A non-numeric value throws
                                // NumberFormatException inside this callback.
                                if (Integer.parseInt(mainVerison) > Integer.parseInt(curVersion)) {
                                    H5VirtualDownloadActivity.startH5VirtualDownloadActivity(mContext, h5VirtualBean , forceUpdateFlag);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>(){
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            // This one code is only logged at debug level and posts no failure
                            // event, even when nothing is cached.
                            if (apiException.getCode() == 100022707) {
                                Logc.d(TAG, apiException.toString());
                            } else {
                                Logc.e(TAG + "get h5 virtual device error", e.toString());
                                if (TextUtils.isEmpty(curLocalUrl)) {
                                    RxManage.getInstance()
                                            .post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + virtualAppSign, mContext.getString(R.string.common_h5_get_plug_error));
                                }
                            }
                        } else {
                            // Errors that are not ApiException are handled like the other API
                            // errors: they are logged, and the localized error string is posted
                            // when nothing is cached.
                            Logc.e(TAG + "get h5 virtual device error", e.toString());
                            if (TextUtils.isEmpty(curLocalUrl)) {
                                RxManage.getInstance()
                                        .post("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED" + virtualAppSign, mContext.getString(R.string.common_h5_get_plug_error));
                            }
                        }
                    }
                });

    }


}
