package com.calsalio.device.logic.detail;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 设备所有详情，升级，解绑
 */
public interface DeviceDetailApi {
    /**
     * 设备详情
     *
     * @param path
     * @param map
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path("path") String path, @QueryMap Map<String, String> map);


    /**
     * 设备改名、换房间
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 设备解绑
     *
     * @param path
     * @param map
     */

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 删除共享设备
     *
     * @param path
     * @param map
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 检测固件升级
     */
    @GET("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * 确定升级
     *
     * @param path
     * @param map
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> confirmUpdate(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 固件升级进度
     *
     * @param path
     * @param map
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 确认固件升级成功
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> firewareConfirmSuccess(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 房间列表
     *
     * @param path
     * @param map
     */
    @GET("{path}")
    Observable<ApiResult<List<RoomBean>>> getRoomList(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * 添加房间
     *
     * @param path
     * @param map
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addRoom(@Path("path") String path, @FieldMap Map<String, String> map);


    /**
     * 删除房间
     *
     * @param path
     * @param map
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteRoom(@Path("path") String path, @FieldMap Map<String, String> map);

}
