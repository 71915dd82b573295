/*
 * Builds HTTPS requests for device detail, firmware upgrade and room endpoints and returns them as
 * Rx observables switched between IO and main threads. Each method fills an HetParamsMerge with
 * its fields plus token and timestamp flags. It passes the same path string to that builder and to
 * the Retrofit service as the URL path, then composes an RxSchedulers transformer onto the result.
 * Callers must obtain the object through getApi, which is what creates the Retrofit service.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.util.List;

import rx.Observable;

/**
 * 详情接口
 */
public class DetailApi {

    private static DetailApi api;
    /**
     * Null until createapi runs, so a DetailApi made with the implicit constructor instead of
     * getApi fails on its first request.
     */
    private DeviceDetailApi apiService;

    private void createapi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceDetailApi.class);
    }

    /**
     * Keeps one DetailApi but rebuilds its service from RetrofitManager on every call, with an
     * OkHttpTag named after this class.
     */
    public static DetailApi getApi() {
        if (api == null) {
            synchronized (DetailApi.class) {
                if (api == null) {
                    api = new DetailApi();
                }
            }
        }
        api.createapi();
        return api;
    }


    /**
     * The service yields ApiResult<DeviceBean>, so the _io_main transformer must turn
     * Observable<ApiResult<T>> into Observable<T> for the declared return type to hold; this holds
     * for every method here that uses _io_main.
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        final String path = "/v1/device/getDeviceInfo";
        // Besides deviceId this sends fixed values, version "1.1" and appType "1", and unlike the
        // update calls it is not signed.
        return apiService.getDeviceInfo(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }


    public Observable<String> update(String deviceId, String deviceName, String roomId) {
        final String path = "/v1/device/update";
        return apiService.update(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceName", deviceName)
                .add("roomId", roomId)
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unbind(String deviceId) {
        final String path = "/v1/device/unbind";
        return apiService.unbind(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path)
                .isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Ends the share of the device with the user (the caller's own id for a device shared with them).
     */
    public Observable<String> unsharebind(String deviceId, String userId) {
        // Takes its path from DeviceBizConfigPath and goes through the service's del call, a
        // signed form POST carrying deviceId and userId.
        final String path = DeviceBizConfigPath.DeviceControl.DEL;
        return apiService.del(path, new HetParamsMerge().add("deviceId", deviceId).add("userId", userId)
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 检测固件升级
     *
     * @param deviceId 设备id
     */
    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        final String path = "/v1/device/upgrade/check";
        // This GET is signed with signget rather than sign, the only method here that does so.
        return apiService.checkFirewareVerion(path, new HetParamsMerge().add("deviceId", deviceId)
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * confirm
     *
     * @param deviceId
     * @param deviceVersionType 升级模块
     * @param deviceVersionId
     */
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        final String path = "/v1/device/upgrade/confirm";
        // Composed with io_main rather than _io_main and declared as Observable<ApiResult>, so the
        // caller receives the whole result wrapper.
        return apiService.confirmUpdate(path, new HetParamsMerge().add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查看升级进度
     *
     * @param deviceId
     * @param deviceVersionId
     */
    public Observable<FirewareUpdateProgressBean> firewareUpdateProgress(String deviceId,
                                                                         String deviceVersionId) {
        final String path = "/v1/device/upgrade/progress";
        // Although it only reads progress, this is a signed form POST, matching the service
        // declaration.
        return apiService.firewareUpdateProgress(path, new HetParamsMerge().add("deviceId", deviceId)
                        .add("deviceVersionId", deviceVersionId)
                        .setPath(path).isHttps(true).sign(true).accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }


    /**
     * 确认升级成功
     *
     * @param deviceId
     * @param deviceVersionId
     */
    public Observable<String> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        final String path = "/v1/device/upgrade/confirmSuccess";
        return apiService.firewareConfirmSuccess(path, new HetParamsMerge().add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 房间列表，空参数不上传
     */
    public Observable<List<RoomBean>> getRoomList(String familyId, String houseId) {
        // For example, familyId "12" with an empty houseId sends only familyId plus the standard
        // fields; with both empty, the list is requested with no filter field at all. The request
        // is unsigned.
        final String path = "/v1/user/room/list";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(familyId)) {
            paramsMerge.add("familyId", familyId);
        }
        if (!TextUtils.isEmpty(houseId)) {
            paramsMerge.add("houseId", houseId);
        }
        return apiService.getRoomList(path, paramsMerge
                .setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 添加房间
     *
     * @param roomName
     * @param houseId
     */
    public Observable<String> addRoom(String roomName, String houseId) {
        final String path = "/v1/user/room/add";

        // Empty values are left out as in getRoomList, so an empty roomName still sends a request,
        // just without that field.
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(roomName)) {
            paramsMerge.add("roomName", roomName);
        }
        if (!TextUtils.isEmpty(houseId)) {
            paramsMerge.add("houseId", houseId);
        }

        return apiService.addRoom(path,
                paramsMerge
                        .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> deleteRoom(String roomId) {
        final String path = "/v1/user/room/delete";

        // An empty roomId is likewise omitted rather than rejected, so the delete request is still
        // sent with no room named.
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(roomId)) {
            paramsMerge.add("roomId", roomId);
        }

        return apiService.deleteRoom(path,
                paramsMerge
                        .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

}
