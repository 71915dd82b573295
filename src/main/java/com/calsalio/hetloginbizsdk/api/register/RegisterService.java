/*
 * Retrofit declarations behind RegisterApi; each takes the full path for {path} plus a parameter
 * map, sent as query parameters on GETs or as a form body on POSTs.
 */
package com.calsalio.hetloginbizsdk.api.register;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RegisterService {

    /**
     * The registration, recovery and binding code requests are all GETs.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode(@Path("path") String path, @QueryMap Map<String, String> parameterMap);

    /**
     * Code checks are form POSTs; RegisterApi also routes setPassword_findPwd through this method.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkVeriCode(@Path("path") String path, @FieldMap Map<String, String> parameterMap);

    /**
     * The only call here returning AuthModel.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> setAccount
            (@Path("path") String path,
             @FieldMap Map<String, String> parameterMap);

    //找回密码相关
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode_findPwd(@Path("path") String path, @QueryMap Map<String, String> parameterMap);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkVeriCode_findPwd(@Path("path") String path, @FieldMap Map<String, String> parameterMap);

    //账户绑定相关
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode_accountBind(@Path("path") String path, @QueryMap Map<String, String> parameterMap);
    /**
     * Answers with the user's details as HetUserInfoBean.
     */
    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfo(@Path("path") String path, @QueryMap Map<String, String> parameterMap);
}
