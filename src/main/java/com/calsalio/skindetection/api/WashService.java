/*
 * Declares the single GET endpoint behind WashApi, which sends its parameters as a query string.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.WashBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface WashService {
    @GET("{path}")
    Observable<ApiResult<WashBean>> getWashingList(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);
}
