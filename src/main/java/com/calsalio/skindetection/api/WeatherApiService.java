/*
 * Declares the GET endpoints that WeatherApi calls, each of which takes a relative path and query
 * parameters.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.LocationCityBean;
import com.calsalio.skindetection.model.WeatherBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface WeatherApiService {

    @GET("{path}")
    Observable<ApiResult<WeatherBean>> getWeather(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);

    /**
     * Declared as Observable<String>, so the body is handed over without being decoded into a
     * model.
     */
    @GET("{path}")
    Observable<String> getCityList(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<LocationCityBean>> getLocation(@Path(value = "path") String path, @QueryMap Map<String, String> parameters);

}
