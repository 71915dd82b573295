/*
 * Wraps each device-detail and room endpoint of DeviceDetailApi in an Observable, one method per
 * endpoint. Every method follows the same steps: fix a path string, build a HetParamsMerge with
 * the request fields, pass that same path both to setPath and to the api call, turn on HTTPS,
 * access token and timestamp, and compose the result with RxSchedulers.io_main(). The methods
 * differ mainly in their fields and in how the request is signed: getDeviceInfo and getRoomList
 * use sign(false), checkFirewareVerion uses signget(true), and every other method uses sign(true).
 * No method subscribes here; the returned Observable is left for the caller to subscribe to.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.util.List;

import rx.Observable;

public class DeviceDetailModel extends BaseRetrofit<DeviceDetailApi> implements DeviceDetailContract.Model {

    @Override
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        // Only this request carries the fixed fields version "1.1" and appType "1"; callers cannot
        // change them per call.
        String path = "/v1/device/getDeviceInfo";
        return api.getDeviceInfo(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType","1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }

    @Override
    public Observable<ApiResult> update(String deviceId, String deviceName, String roomId) {
        // All three fields are added unconditionally, unlike the room methods below, which skip
        // empty values; how a null value is sent is left to HetParamsMerge.
        String path = "/v1/device/update";
        return api.update(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceName", deviceName)
                .add("roomId", roomId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> unbind(String deviceId) {
        String path = "/v1/device/unbind";
        return api.unbind(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> unsharebind(String deviceId,String userId)
    {
        // Unlike the other endpoints, this path comes from the shared DeviceBizConfigPath constant
        // and the request goes through api.del, carrying both deviceId and userId.
        String path = DeviceBizConfigPath.DeviceControl.DEL;
        return api.del(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("userId", userId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {
        String path = "/v1/device/upgrade/check";
        // Registers a progress message for this path before the request is built; the text reads
        // "querying firmware version..." and the first argument is passed as null.
        setProgressMessage(null,"正在查询固件版本...",path);
        return api.checkFirewareVerion(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<FirmwareUpdateBean>>io_main());
    }

    @Override
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        String path = "/v1/device/upgrade/confirm";
        // This request sends both the version type and the version id, while the progress and
        // confirmSuccess requests below send only a version id.
        return api.confirmUpdate(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult<FirewareUpdateProgressBean>>  firewareUpdateProgress(String deviceId, String deviceVersionId) {
        // The second argument goes out as deviceVersionId; the presenter calls this with its own
        // second parameter, which it names deviceVersionType.
        String path = "/v1/device/upgrade/progress";
        return api.firewareUpdateProgress(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<FirewareUpdateProgressBean>>io_main());
    }

    @Override
    public Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        String path = "/v1/device/upgrade/confirmSuccess";
        return api.firewareConfirmSuccess(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId){
        String path="/v1/user/room/list";
        HetParamsMerge params = new HetParamsMerge();
        // TextUtils.isEmpty is true for both null and "", so empty ids are left out rather than
        // sent; with both empty, the request carries only what the flag calls add.
        if(!TextUtils.isEmpty(familyId)){
            params.add("familyId",familyId);
        }
        if(!TextUtils.isEmpty(houseId)){
            params.add("houseId",houseId);
        }

        return api.getRoomList(path, params.setPath(path).isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<List<RoomBean>>>io_main());
    }

    @Override
    public Observable<ApiResult<String>> addRoom(String roomName, String houseId){

        String path="/v1/user/room/add";
        // needProgressBar is keyed by path, as setProgressMessage is in checkFirewareVerion;
        // addRoom and deleteRoom call it, getRoomList does not.
        needProgressBar(path);
        HetParamsMerge params = new HetParamsMerge();
        if(!TextUtils.isEmpty(roomName)){
            params.add("roomName",roomName);
        }
        if(!TextUtils.isEmpty(houseId)){
            params.add("houseId",houseId);
        }
        return api.addRoom(path, params.setPath(path).isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    @Override
    public Observable<ApiResult<String>> deleteRoom(String roomId){
        String path="/v1/user/room/delete";
        needProgressBar(path);
        HetParamsMerge params = new HetParamsMerge();
        // With an empty or null roomId no roomId field is sent at all, yet the request still goes
        // out.
        if(!TextUtils.isEmpty(roomId)){
            params.add("roomId",roomId);
        }
        return api.deleteRoom(path, params.setPath(path).isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
