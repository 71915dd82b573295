/*
 * Retrofit endpoints behind `H5HttpRequestApi`. GET methods put the merged parameters in the query
 * string, and POST methods send them as form fields. The rel and abs pairs have identical shapes;
 * the caller decides which one is used.
 */
package com.calsalio.h5.sdk.mvp.service;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface H5httpService {

    @GET("{path}")
    Observable<ApiResult<Object>> relProxyGetHttp(@Path("path") String path, @QueryMap Map<String, String> data);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> relProxyPostHttp(@Path("path") String path, @FieldMap Map<String, String> data);

    @GET("{path}")
    Observable<ApiResult<Object>> absProxyGetHttp(@Path("path") String path, @QueryMap Map<String, String> data);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> absProxyPostHttp(@Path("path") String path, @FieldMap Map<String, String> data);
}
