/*
 * Retrofit declarations for the password reset requests issued by PasswordApi.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PasswordService {

    /**
     * Both verification calls are GETs, so account and code go into the URL query string.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode(@Path("path") String path, @QueryMap Map<String, String> parameterMap);

    @GET("{path}")
    Observable<ApiResult<String>> checkVeriCode(@Path("path") String path, @QueryMap Map<String, String> parameterMap);

    /**
     * Setting the password is a form-encoded POST, keeping the hashed password in the body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setPassword
            (@Path("path") String path,
             @FieldMap Map<String, String> parameterMap);
}
