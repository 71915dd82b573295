/*
 * Retrofit interface for the feedback endpoints. Every method, including those that add, reply to
 * or delete feedback, is a GET that fills {path} with the endpoint and sends all parameters as a
 * query map, so text such as content travels URL-encoded in the query string. Responses parse into
 * ApiResult holding either a list bean or a plain String.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.FeedbackListBean;
import com.calsalio.skindetection.model.FeedbackReplyListBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface FeedbackService {
    @GET("{path}")
    Observable<ApiResult<FeedbackListBean>> getFeedbackList(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<String>> addFeedback(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<FeedbackReplyListBean>> replylist(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<String>> reply(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<String>> delete(@Path("path") String url, @QueryMap Map<String, String> params);
}
