/*
 * Declares Retrofit endpoints for menus, favourites, search, sharing, menu categories and clock
 * reminders, with each call returning an RxJava Observable of the server's ApiResult wrapper.
 * Every method takes the relative path as a value that Retrofit puts in place of the "{path}"
 * template, so the caller chooses the endpoint and the annotation only picks the HTTP verb. POST
 * methods send the parameter map as a form-encoded body, and GET methods append it as query
 * parameters.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.menu.ClockBean;
import com.calsalio.skindetection.model.menu.MenuBean;
import com.calsalio.skindetection.model.menu.MenuDetailBean;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.model.menu.MenuTypeBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime, so each method's annotations and parameter kinds
 * set the shape of the request.
 */
public interface MenuApi {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> cancelClock(@Path(value = "path") String path, @FieldMap Map<String, String> parameters);

    /**
     * Uses a raw ApiResult, so the payload has no declared type and callers must cast or parse it
     * themselves.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> getAllClock(@Path(value = "path") String path, @FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<ClockBean>> getClock(@Path(value = "path") String path, @FieldMap Map<String, String> parameters);

    /**
     * Favourites, the plain menu list and search all decode into MenuListBean, so they share one
     * response model.
     */
    @GET("{path}")
    Observable<ApiResult<MenuListBean>> getFavoriteList(@Path(value = "path") String path,
                                                        @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<ArrayList<MenuBean>>> getMenuBanner(@Path(value = "path") String url,
                                                             @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<MenuDetailBean>> getMenuByMenuId(@Path(value = "path") String url,
                                                          @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<MenuListBean>> getMenuList(@Path(value = "path") String path,
                                                    @QueryMap Map<String, String> parameters);

    /**
     * Differs from getMenuOped only in payload type: this one expects a String and that one an
     * Integer.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getMenuOpe(@Path(value = "path") String path,
                                             @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<Integer>> getMenuOped(@Path(value = "path") String path,
                                               @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<ArrayList<MenuTypeBean>>> getMenuType(@Path(value = "path") String path,
                                                               @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<MenuListBean>> getSearchList(@Path(value = "path") String path,
                                                      @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<ArrayList<MenuBean>>> getTopMenuByRand(@Path(value = "path") String path,
                                                                @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<String>> menuShare(@Path(value = "path") String path,
                                            @QueryMap Map<String, String> parameters);

    /**
     * Like cancelClock and getClock, this sends its map as a form body rather than as a query
     * string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setClock(@Path(value = "path") String path, @FieldMap Map<String, String> parameters);
}
