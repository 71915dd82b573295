/*
 * Retrofit interface for the bind call, a POST whose path fills {path}; its parameters still
 * travel in the URL query string through @QueryMap rather than in a request body.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface BindApiService {
    @POST("{path}")
    Observable<ApiResult<DeviceBean>> bind(@Path("path") String url, @QueryMap Map<String, String> params);
}
