/*
 * Decides which downloaded H5 plug-in package a device's product should use and asks the server
 * whether a newer one exists. checkH5plug first makes sure the common package is present, then
 * validates the recorded local page path with judgeH5PlugFolder and, if valid, posts it before
 * querying the server version. reDownloadH5plug clears the record and queries directly.
 * Per-product state lives in shared preferences under H5_PRODUCTID_URL, H5_PRODUCTID_VERSION and
 * H5_PRODUCTID_SIZE plus the product id, and results reach listeners as RxManage events whose
 * names end in that id.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.mvp.model.H5VersionPlugModel;
import com.calsalio.h5.sdk.service.H5SdkIntentService;
import com.calsalio.h5.sdk.ui.H5PlugDownloadActivity;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

public class H5PlugManager {

    public static final String TAG = H5PlugManager.class.getSimpleName();

    /**
     * The local page path of the product whose plug-in was found valid last.
     */
    public static String curLocalUrl = null;

    /**
     * 获取H5插件本地路径
     * @param mContext
     * @param deviceBean
     */
    public static void checkH5plug(Context mContext, final DeviceBean deviceBean) {

        // Both ids become strings because the product id is appended to preference keys and event
        // names; the device id is only forwarded to the version request.
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());

        if(TextUtils.isEmpty(productId)){
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED"+productId, mContext.getString(R.string.common_h5_product_null));
        }else{
            // Runs before the product check, so a missing common folder starts its download
            // service whatever state the product's own plug-in is in.
            judgeH5CommonExist(mContext);

            // A valid local copy is announced before the server is asked; when invalid,
            // judgeH5PlugFolder has already cleared the record that the version read below uses.
            if(judgeH5PlugFolder(mContext, productId)){
                curLocalUrl = SharePreferencesUtil.getString(mContext,"H5_PRODUCTID_URL"+productId);
                RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS"+productId, curLocalUrl);
            }

            H5VersionPlugModel h5VersionPlugModel = new H5VersionPlugModel();
            // An empty stored version is sent to the server as "0".
            String currentVersion = SharePreferencesUtil.getString(mContext,"H5_PRODUCTID_VERSION"+productId);
            if(TextUtils.isEmpty(currentVersion)){
                currentVersion = "0";
            }
            h5VersionPlugModel
                .getH5VersionPlug(productId, deviceId, currentVersion)
                .subscribe(h5DevicePlugBeanData -> {
                    H5DevicePlugBean h5DevicePlugBean = h5DevicePlugBeanData.getData();
                    String mainVerison =  h5DevicePlugBean.getMainVersion();
                    // Read again inside the callback instead of reusing the earlier value, so it
                    // reflects any record change made while the request was pending.
                    String curVersion = SharePreferencesUtil.getString(mContext,"H5_PRODUCTID_VERSION"+productId);
                    // 没有本地版本
                    if(TextUtils.isEmpty(curVersion)){
                        H5PlugDownloadActivity.startH5PlugDownloadActivity(mContext, h5DevicePlugBean, false);
                    }else{
                        // Both are parsed as decimal ints: server 5 against local 3 starts the
                        // download with the flag true, while 5 against 5, or 4 against 5, starts
                        // nothing.
                        if(Integer.parseInt(mainVerison)>Integer.parseInt(curVersion)){
                            H5PlugDownloadActivity.startH5PlugDownloadActivity(mContext, h5DevicePlugBean, true);
                        }
                    }

                }, throwable -> {
                    // Every error arrives as an ApiException. This API code is only logged and no
                    // failure event is posted, so listeners keep any local URL already sent.
                    if(throwable instanceof ApiException && ((ApiException)throwable).getCode() == 100022707){
                        Logc.d(TAG,throwable.toString());
                    }else{
                        Logc.d(TAG+"get h5 plug error", throwable.toString());

                        // 本地没有可用插件时才通知失败
                        if(TextUtils.isEmpty(SharePreferencesUtil.getString(mContext,"H5_PRODUCTID_URL"+productId))) {
                            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, mContext.getString(R.string.common_h5_get_plug_error));
                        }
                    }

                });

        }
    }

    /**
     * 判断设备下载插件文件夹,当前所保存的,最新的插件位置
     * @param mContext
     * @param productId
     * @return
     */
    public static boolean judgeH5PlugFolder(Context mContext, String productId) {
        // This local shadows the static curLocalUrl, so this check never updates the field; only
        // checkH5plug assigns it.
        String curLocalUrl = SharePreferencesUtil.getString(mContext,"H5_PRODUCTID_URL"+productId);
        boolean isChange;
        // 记录的路径存在且文件夹大小与记录一致才视为可用,否则清理记录
        if(!TextUtils.isEmpty(curLocalUrl)) {
            boolean isFileExit = H5FileUtils.isPlugH5FolderExit(curLocalUrl);
            if(isFileExit){
                if(curLocalUrl.contains("/page")){
                    // Removes every "/page" occurrence, e.g. /sdcard/h5/123/page becomes
                    // /sdcard/h5/123, and that folder's total size is compared with the one stored
                    // under H5_PRODUCTID_SIZE.
                    String demoPlugLocalUrl = curLocalUrl.replace("/page","");
                    long curSize = H5FileUtils.getfolderSize(mContext,demoPlugLocalUrl);
                    long lastSize = SharePreferencesUtil.getLong(mContext,"H5_PRODUCTID_SIZE"+productId);
                    // Both sizes must be above zero, so an empty folder or an unset stored size of
                    // 0 fails even though 0 equals 0; any byte difference also fails.
                    if(lastSize>0&&curSize>0&&curSize==lastSize){
                        isChange = true;
                    }else{
                        isChange = false;
                        clearH5plugRecord(mContext, productId);
                    }
                }else {
                    isChange = false;
                    clearH5plugRecord(mContext, productId);
                }
            }else{
                isChange = false;
                clearH5plugRecord(mContext, productId);
            }
        }else {
            isChange = false;
            // Each failing branch clears all three entries, so the next server reply finds no
            // local version and opens the download with the flag false.
            clearH5plugRecord(mContext, productId);
        }
        return isChange;
    }

    /**
     * 清理记录
     * @param mContext
     * @param productId
     */
    public static void clearH5plugRecord(Context mContext, String productId){
        // The size is reset to 0 instead of being removed, which judgeH5PlugFolder then reads as
        // invalid.
        SharePreferencesUtil.putLong(mContext,"H5_PRODUCTID_SIZE"+productId,0L);
        SharePreferencesUtil.putString(mContext,"H5_PRODUCTID_URL"+productId,null);
        SharePreferencesUtil.putString(mContext,"H5_PRODUCTID_VERSION"+productId,null);
    }

    /**
     * 强制重新获取设备的h5插件包
     * @param mContext
     * @param deviceBean
     */
    public static void reDownloadH5plug(Context mContext, final DeviceBean deviceBean) {
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());

        if(TextUtils.isEmpty(productId)){
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED"+productId, mContext.getString(R.string.common_h5_product_null));
        }else{
            // The record is cleared before the stored version is read, so the request uses the
            // cleared value (sent as "0" when empty) and judgeH5PlugFolder no longer accepts the
            // old copy.
            clearH5plugRecord(mContext,productId);

            H5VersionPlugModel h5VersionPlugModel = new H5VersionPlugModel();
            String currentVersion = SharePreferencesUtil.getString(mContext,"H5_PRODUCTID_VERSION"+productId);
            if(TextUtils.isEmpty(currentVersion)){
                currentVersion = "0";
            }
            h5VersionPlugModel
                .getH5VersionPlug(productId, deviceId, currentVersion)
                .subscribe(h5DevicePlugBeanData -> {
                    H5DevicePlugBean h5DevicePlugBean = h5DevicePlugBeanData.getData();
                    String mainVerison =  h5DevicePlugBean.getMainVersion();
                    String curVersion = SharePreferencesUtil.getString(mContext,"H5_PRODUCTID_VERSION"+productId);
                    // 没有本地版本
                    if(TextUtils.isEmpty(curVersion)){
                        H5PlugDownloadActivity.startH5PlugDownloadActivity(mContext, h5DevicePlugBean, false);
                    }else{
                        if(Integer.parseInt(mainVerison)>Integer.parseInt(curVersion)){
                            H5PlugDownloadActivity.startH5PlugDownloadActivity(mContext, h5DevicePlugBean, true);
                        }
                    }

                }, throwable -> {
                    if(throwable instanceof ApiException && ((ApiException)throwable).getCode() == 100022707){
                        Logc.d(TAG,throwable.toString());
                    }else{
                        Logc.d(TAG+"redownloadget h5 plug error", throwable.toString());
                        // Unlike checkH5plug, the failure event is posted regardless of local
                        // state, since the local record was just cleared.
                        RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED"+productId, mContext.getString(R.string.common_h5_get_plug_error));
                    }

                });

        }
    }

    /**
     * When H5FileUtils returns no common folder path, starts H5SdkIntentService with the stored
     * CURRENT_APP_SIGN as its APP_SIGN extra; with no stored sign nothing is started and no event
     * is posted.
     */
    public static void judgeH5CommonExist(Context mContext) {
        String comFolder = H5FileUtils.isComFolderExit(mContext);

        // 不存在
        if(TextUtils.isEmpty(comFolder)){
            String currentAppSign = SharePreferencesUtil.getString(mContext, "CURRENT_APP_SIGN");
            if(!TextUtils.isEmpty(currentAppSign)){
                Intent intent = new Intent();
                intent.setClass(mContext, H5SdkIntentService.class);
                intent.putExtra("APP_SIGN", currentAppSign);
                mContext.startService(intent);
            }
        }
    }

}
