/*
 * Sends feedback as a GET to the path the caller gives, with each map entry becoming a query
 * parameter.
 */
package com.calsalio.hetsettingsdk.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FeedbackApi {
    @GET("{path}")
    Observable<ApiResult> feedback(@Path("path") String path, @QueryMap Map<String, String> params);
}
