/*
 * Retrofit interface for the mall endpoints: every method is a GET whose path fills {path} and
 * whose parameters arrive as a query map, so callers supply both. Four of the six methods return
 * MallListBean pages, getTypeList returns the type list, and addViewCount returns only a String
 * result.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.mall.MallListBean;
import com.calsalio.skindetection.model.mall.MallTypeListBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MallApi {

    @GET("{path}")
    Observable<ApiResult<MallTypeListBean>> getTypeList(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<MallListBean>> getMallList(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<MallListBean>> getSearchList(@Path("path") String url, @QueryMap Map<String, String> params);

    //浏览量增加
    @GET("{path}")
    Observable<ApiResult<String>> addViewCount(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<MallListBean>> getTypeLabelList(@Path("path") String url, @QueryMap Map<String, String> params);

    //商城推荐
    @GET("{path}")
    Observable<ApiResult<MallListBean>> getRecommendList(@Path("path") String url, @QueryMap Map<String, String> params);
}
