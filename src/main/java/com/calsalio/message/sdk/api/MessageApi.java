/*
 * Retrofit interface for the message backend in which every endpoint's relative URL is supplied at
 * call time through the {path} placeholder. GET calls send their parameters as query strings,
 * while the two agreement calls POST them as form fields. Each method returns an RxJava Observable
 * of ApiResult, typed with the expected payload or left raw when only the status matters.
 */
package com.calsalio.message.sdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MessageApi {

    /**
     * The caller's path string replaces {path}, and every entry of params becomes a query
     * parameter.
     */
    @GET("{path}")
    Observable<ApiResult<MessageListByPageBean>> getListByPage(@Path("path")String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<List<MessageTypeBean>>> getMsgTypeList(@Path("path")String path,@QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult> updateMsg(@Path("path")String path,@QueryMap Map<String, String> params);

    //消息删除
    @GET("{path}")
    Observable<ApiResult> delete(@Path("path")String path,@QueryMap Map<String, String> params);


    @GET("{path}")
    Observable<ApiResult<DeviceDetailBean>> getBydeviceId(@Path("path")String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> agreeFriend(@Path("path")String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deviceAgree(@Path("path")String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult> msgReaded(@Path("path")String path,@QueryMap Map<String,String> params);


}
