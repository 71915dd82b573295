/*
 * Retrofit interface with one GET for the help list and one for a single entry. Both receive the
 * endpoint path through {path} and all parameters as a query map, and they differ only in the bean
 * type the response body is parsed into.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.CommonProblemDetailBean;
import com.calsalio.skindetection.model.CommonProblemListBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface CommonProblemService {
    @GET("{path}")
    Observable<ApiResult<CommonProblemListBean>> getCommonProblemList(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<CommonProblemDetailBean>> getCommonProblemDetail(@Path("path") String url, @QueryMap Map<String, String> params);
}
