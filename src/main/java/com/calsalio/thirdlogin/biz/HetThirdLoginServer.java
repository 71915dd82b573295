/*
 * A Retrofit interface returning rx Observables. The cloud calls POST form fields to a path given
 * per call and get answers wrapped in ApiResult. The WeChat and Weibo calls GET query maps on
 * fixed paths. Which host a call reaches depends on the Retrofit instance it is built with.
 */
package com.calsalio.thirdlogin.biz;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The requests of third-party login: the cloud's (path given per call), WeChat's and Weibo's
 * sign-in APIs (on their own hosts, HetThirdLoginConstant.WX_SERVER and SINA_SERVER).
 */
public interface HetThirdLoginServer {

    /**
     * The answer's first flag decides between a new user and a known one.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> query(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * The only cloud call whose answer carries an AuthModel.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> bind(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relate(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Parsed straight into WXAuthModel.
     */
    @GET("/sns/oauth2/access_token")
    Observable<WXAuthModel> accessToken(@QueryMap Map<String, String> params);

    @GET("/sns/auth")
    Observable<String> auth(@QueryMap Map<String, String> params);

    @GET("/sns/oauth2/refresh_token")
    Observable<WXAuthModel> refresh_token(@QueryMap Map<String, String> params);

    /**
     * The same refresh endpoint as a Call, so a caller can execute it at once without subscribing.
     */
    @GET("/sns/oauth2/refresh_token")
    Call<WXAuthModel> refresh_token_sync(@QueryMap Map<String, String> params);

    /**
     * The answer is parsed straight into HetThirdLoginInfo.
     */
    @GET("/sns/userinfo")
    Observable<HetThirdLoginInfo> userInfo(@QueryMap Map<String, String> params);

    /**
     * Served by the Weibo host.
     */
    @GET("/2/users/show.json")
    Observable<SinaUserInfo> getSinaUserInfo(@QueryMap Map<String, String> params);
}
