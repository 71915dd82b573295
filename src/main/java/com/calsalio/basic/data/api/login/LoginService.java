/*
 * Retrofit interface whose endpoint is whatever path the caller passes, filled into the "{path}"
 * placeholder.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Login and logout; the path is handed in by LoginModel.
 */
public interface LoginService {

    /**
     * Sends the params as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> login(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Sends the params as a query string; the String answer is handed on raw by
     * GsonConverterFactory.
     */
    @GET("{path}")
    Observable<ApiResult<String>> loginOut(@Path("path") String path, @QueryMap Map<String, String> params);
}
