/*
 * Lets H5 pages send HTTP requests to the backend. The caller's JSON `data` is parsed into a
 * sorted string map and merged with common parameters: path, HTTPS, access token, timestamp and an
 * optional or forced signature. It is then sent through `H5httpService` as a GET query or a form
 * POST, and the observable is composed with `RxSchedulers.io_main`. One lazily created shared
 * instance holds the Retrofit service, which the constructor builds once with an `OkHttpTag` named
 * after this class.
 */
package com.calsalio.h5.sdk.mvp.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.mvp.service.H5httpService;

import java.lang.reflect.Type;
import java.util.TreeMap;

import rx.Observable;

public class H5HttpRequestApi {

    private static H5HttpRequestApi instance = null;

    /**
     * Retrofit proxy used by both public request methods; it is set only in the constructor.
     */
    private H5httpService apiService;

    /**
     * The constructor is public, so instances made here each build their own service;
     * `getInstance` shares one.
     */
    public H5HttpRequestApi() {
        super();
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(H5httpService.class);
    }

    /**
     * The inner null check inside the lock stops two threads that both passed the outer check from
     * each creating an instance.
     */
    public static H5HttpRequestApi getInstance() {
        if (instance == null) {
            synchronized (H5HttpRequestApi.class) {
                if (instance == null) {
                    instance = new H5HttpRequestApi();
                }
            }
        }
        return instance;
    }

    /**
     * Sends GET only when `httpType` equals "GET" ignoring case; any other value, such as "POST"
     * or "put", becomes a form POST. `needSign` "1" (any case) turns signing on, and any other
     * value turns it off. Both strings must be non-null or `equalsIgnoreCase` throws. For example,
     * data {"id":"7"}, "get", "0" gives an unsigned GET with query id=7 plus the merged
     * parameters.
     */
    public Observable<ApiResult<Object>> relProxyHttp(String path, String data, String httpType, String needSign) {

        // The anonymous `TypeToken` subclass keeps the generic type, so Gson builds a `TreeMap`
        // and keys come out in sorted order.
        Type type = new TypeToken<TreeMap<String, String>>() {
        }.getType();

        // Malformed JSON makes Gson throw `JsonSyntaxException` here, before any request is built.
        TreeMap<String, String> params = new Gson().fromJson(data, type);

        if (httpType.equalsIgnoreCase("GET")) {
            return apiService.relProxyGetHttp(path, new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .sign(needSign.equalsIgnoreCase("1") ? true : false)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            return apiService.relProxyPostHttp(path, new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .sign(needSign.equalsIgnoreCase("1") ? true : false)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }


    /**
     * Same parsing and GET/POST choice as `relProxyHttp`, but the request is always signed.
     */
    public Observable<ApiResult<Object>> absProxyHttp(String path, String data, String httpType) {

        Type type = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        TreeMap<String, String> params = new Gson().fromJson(data, type);


        if (httpType.equalsIgnoreCase("GET")) {
            return apiService.absProxyGetHttp(path, new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            return apiService.absProxyPostHttp(path, new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }
}
