/*
 * Declares the Retrofit endpoints used by DeviceApi. Each method takes its relative URL through
 * the {path} substitution and a map of parameters. GET methods send the map as a query string, and
 * form-encoded POST methods send it as fields. Every endpoint returns an Rx Observable, with the
 * body wrapped in ApiResult except for the protocol list, which comes back as a plain String.
 */
package com.calsalio.device.logic.control;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceService {

    /**
     * The path fills the relative URL; the options map becomes the query string.
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path("path") String path,@QueryMap Map<String, String> options);

    /**
     * Declared as Observable<String>, so the body arrives as a plain String rather than an
     * ApiResult.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> getProtocolListByProductId(@Path("path") String path, @FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfig(@Path("path") String path,@FieldMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path("path") String path,@QueryMap Map<String, String> options);
    @GET("{path}")
    Observable<ApiResult<Object>> getConfig(@Path("path") String path, @QueryMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult<Object>> getRun(@Path("path") String path, @QueryMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult<Object>> getErrorData(@Path("path") String path, @QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path("path") String path, @FieldMap Map<String, String> options);

    /**
     * Lookups such as this one and getUserByAccount still post their parameters as form fields.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(@Path("path") String path,@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(@Path("path") String path,@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> invite(@Path("path") String path,@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path("path") String path,@FieldMap Map<String, String> options);

    /**
     * Called by DeviceApi.getDeviceConfig, which composes _io_main on the result.
     */
    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigitalValue(@Path("path") String path,@QueryMap Map<String, String> options);


}
