/*
 * Retrofit interface for the push calls. @FormUrlEncoded with @FieldMap puts the parameters in a
 * form-encoded POST body instead of the query string, while the endpoint path still fills {path}.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

interface JPushApiService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> JPushBind(@Path("path") String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> JPushUnBind(@Path("path") String url, @FieldMap Map<String, String> params);
}
