/*
 * Builds each device-sharing request against FriendApi. Every call sets its path, parameters and
 * HTTPS, access-token and timestamp options through HetParamsMerge, then applies
 * RxSchedulers.apply_io_main. The two list reads are built with sign(false), while delete and
 * multi-invite use sign(true).
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.utils.HetFriendUtils;

import java.util.List;

import rx.Observable;

public class ShareDeviceModel extends BaseRetrofit<FriendApi> implements ShareDeviceConstract.Model {
    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> getAuthFriendDevice(String friendId) {
        String path = "/v1/device/auth/getAuthFriendDevice";
        return api.getAuthFriendDevice(path,
                new HetParamsMerge()
                        .add("friendId", friendId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult<List<AuthDeviceBean>>>apply_io_main());
    }


    @Override
    public Observable<ApiResult> deviceAuthDel(String deviceId,String userId) {
        String path = "/v1/device/auth/del";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        paramsMerge.add("deviceId", deviceId);
        // userId is added only when it is non-empty; the list screen passes "", so its deletes
        // send only deviceId.
        if(!TextUtils.isEmpty(userId)){
            paramsMerge.add("userId", userId);
        }
        return api.deviceAuthDel(path,paramsMerge.getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());
    }

    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> getNotAuthFriendDevice(String friendId) {
        String path = "/v1/device/auth/getNotAuthFriendDevice";
        // This calls the same api method as getAuthFriendDevice; only the path differs, which
        // selects the unshared-device list.
        return api.getAuthFriendDevice(path,
                new HetParamsMerge()
                        .add("friendId", friendId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult<List<AuthDeviceBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult> multiDeviceInvite(String[] deviceIdArray, String account) {
        // The selected device ids are merged into one string by HetFriendUtils.multiDeviceFormat
        // before they are sent as deviceIds.
        String deviceIds = HetFriendUtils.multiDeviceFormat(deviceIdArray);
        String path = "/v1/device/auth/multiInvite";
        // The caller only uses the result's success or failure.
        return api.multiDeviceInvite(path,
                new HetParamsMerge()
                        .add("deviceIds", deviceIds)
                        .add("account", account)
                        .setPath(path)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());
    }


}
