/*
 * Declares the Retrofit endpoints behind HetLoginCommApi. Every method takes the relative URL as a
 * path string substituted into {path}, so the caller picks the endpoint at call time and the
 * annotations only fix the verb and encoding. Most are form-encoded POSTs reading fields from a
 * map. getUserInfo and getVeriCode_accountBind are GETs whose map becomes query parameters, and
 * uploadAvatar is a multipart POST taking prebuilt MultipartBody parts. Each returns an Observable
 * of ApiResult wrapping its response type.
 */
package com.calsalio.hetloginbizsdk.api.common;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Response types differ by endpoint: bind yields an AuthModel, listBinded a list of
 * AccountsBindedBean, query a QueryResult and getUserInfo a HetUserInfoBean, while the other nine
 * methods return ApiResult<String>. Because the verb and body encoding are declared here, moving
 * an endpoint between GET and form POST means changing both the verb annotation and the map
 * annotation (QueryMap versus FieldMap with FormUrlEncoded).
 */
public interface HetLoginCommonService {

    /**************************************
     * 三方关联相关api
     *************************************/

    /**
     * 账户关联
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> bind(@Path("path") String path,
                                          @FieldMap Map<String, String> paramsMap);

    /**
     * 已经关联的账户列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AccountsBindedBean>>> listBinded(@Path("path") String path,
                                                               @FieldMap Map<String, String> paramsMap);

    /**
     * 三方账户自动关联登录方式
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relate(@Path("path") String path,
                                         @FieldMap Map<String, String> paramsMap);

    /**
     * 查询第三方关联登录方式
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> query(@Path("path") String path,
                                             @FieldMap Map<String, String> paramsMap);


    /**
     * 将三方账户与EID解除绑定(取消关联)
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unBind(@Path("path") String path,
                                              @FieldMap Map<String, String> paramsMap);

    /**
     * 上传三方用户信息到clife并关联
     */

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> clifeRelateOther(@Path("path") String path,
                                                   @FieldMap Map<String, String> paramsMap);


    /**************************************
     * 用户账户相关api
     *************************************/
    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path,
                                         @FieldMap Map<String, String> paramsMap);


    /**
     * 用户上传头像
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadAvatar(@Path("path") String path, @Part() List<MultipartBody.Part> parts);

    /**
     * 获取用户信息
     */
    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfo(@Path("path") String path,
                                                       @QueryMap Map<String, String> paramsMap);

    /**
     * 验证密码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkPassword(@Path("path") String path,
                                                @FieldMap Map<String, String> paramsMap);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> changePwd(@Path("path") String path,
                                            @FieldMap Map<String, String> paramsMap);


    /**
     * 帐号绑定之获取验证码
     */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode_accountBind(@Path("path") String path,
                                                          @QueryMap Map<String, String> paramsMap);

    /**
     * 设置绑定帐号
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setAccount(@Path("path") String path,
                                             @FieldMap Map<String, String> paramsMap);
}
