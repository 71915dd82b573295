/*
 * Declares the Retrofit GET endpoints that MessageApi calls, with each one taking the relative
 * path for "{path}" and a map of query parameters. The response types match MessageApi's methods
 * one for one.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.skindetection.model.MessageUnReadBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Package-private, so only classes in this package, such as MessageApi, can reach it.
 */
interface MessageApiService {
    @GET("{path}")
    Observable<ApiResult<MessageListByPageBean>> getMessageList(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<MessageBean>> get(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<List<MessageUnReadBean>>> getMessageUnReadList(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<List<MessageTypeBean>>> getMessageTypeList(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);

    /**
     * Expects a String payload, unlike the bean payloads of the list and detail calls.
     */
    @GET("{path}")
    Observable<ApiResult<String>> msgReaded(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);
}
