/*
 * Declares Retrofit endpoints for binding an account: each method sends a form-encoded POST whose
 * relative URL is the caller's path string substituted for {path}, with paramsMap as the form
 * fields, and emits the response as an Observable of ApiResult<String>.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface AccountBindService {
    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getVeryCode(@Path("path") String path, @FieldMap Map<String, String> paramsMap);

    /**
     * 验证密码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkPassword(@Path("path") String path, @FieldMap Map<String, String> paramsMap);

    /**
     * 设置绑定帐号
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setAccount(@Path("path") String path, @FieldMap Map<String, String> paramsMap);
}
