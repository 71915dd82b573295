/*
 * Retrofit interface whose two GET methods take the whole endpoint path through the {path}
 * placeholder and every request parameter through a query map, so the caller supplies both;
 * responses are parsed into ApiResult wrappers.
 */
package com.calsalio.skindetection.api;

import com.google.gson.JsonObject;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.PropertyBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface AlarmApiService {
    @GET("{path}")
    Observable<ApiResult<List<PropertyBean>>> getPropertyList(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<JsonObject>> getAlarmList(@Path("path") String url, @QueryMap Map<String, String> params);
}
