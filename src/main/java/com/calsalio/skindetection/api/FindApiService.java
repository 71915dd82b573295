/*
 * Retrofit interface behind FindApi: five GET methods, each taking the endpoint path through
 * {path} and the parameters as a query map. Both list methods parse into FindNewsListBean and
 * getNews parses a FindNewsDetailBean, while share and ope return their data as a plain String.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.FindNewsDetailBean;
import com.calsalio.skindetection.model.FindNewsListBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface FindApiService {
    @GET("{path}")
    Observable<ApiResult<FindNewsListBean>> getNewsList(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<FindNewsDetailBean>> getNews(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<FindNewsListBean>> getCollectNewsList(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<String>> getNewsShare(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<String>> getNewsOpe(@Path("path") String url, @QueryMap Map<String, String> params);
}
