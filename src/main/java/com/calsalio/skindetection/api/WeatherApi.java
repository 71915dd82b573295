/*
 * Requests current weather, the city list and a location lookup through a lazily created singleton
 * that builds each query with HetParamsMerge and calls WeatherApiService. The weather and location
 * calls both replace a missing city with the same fallback value before adding it. Every result is
 * composed with RxSchedulers.io_main.
 */
package com.calsalio.skindetection.api;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.LocationCityBean;
import com.calsalio.skindetection.model.WeatherBean;

import rx.Observable;

public class WeatherApi {
    private static WeatherApi instance = null;
    /**
     * Sent as the city value whenever the caller's city is null or empty, so the request always
     * carries a city parameter.
     */
    private final String EMPTY_CITY = "ip";
    private WeatherApiService apiService;

    private WeatherApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(WeatherApiService.class);
    }

    public static WeatherApi getInstance() {
        if (instance == null) {
            synchronized (WeatherApi.class) {
                if (instance == null) {
                    instance = new WeatherApi();
                }
            }
        }
        return instance;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes "ip", while a name such as
     * "Shenzhen" passes through unchanged.
     */
    public Observable<ApiResult<WeatherBean>> getWeather(String city) {
        String url = "/v1/web/env/weather/clife/now";
        String city1 = TextUtils.isEmpty(city) ? EMPTY_CITY : city;
        return apiService.getWeather(url, new HetParamsMerge()
                .add("city", city1)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<WeatherBean>>io_main());
    }

    /**
     * Returns the response body as a plain String rather than an ApiResult, so callers parse it
     * themselves.
     */
    public Observable<String> getCityList() {
        String url = "/v1/web/env/weather/city/getCityList";
        return apiService.getCityList(url, new HetParamsMerge()
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<String>io_main());
    }

    /**
     * Applies the same empty-city fallback as getWeather, so both requests treat a missing city
     * alike.
     */
    public Observable<ApiResult<LocationCityBean>> getLocation(String city) {
        String url = "/v1/web/env/location/get";
        String city1 = TextUtils.isEmpty(city) ? EMPTY_CITY : city;
        return apiService.getLocation(url, new HetParamsMerge()
                .add("city", city1)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<LocationCityBean>>io_main());
    }
}
