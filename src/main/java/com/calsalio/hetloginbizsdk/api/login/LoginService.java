/*
 * Retrofit declaration of the login request used by LoginApi.
 */
package com.calsalio.hetloginbizsdk.api.login;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface LoginService {

    /**
     * Sends the parameter map as a URL-encoded form body in a POST to the path put in place of
     * {path}.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> login
                                             (@Path("path") String path,
                                              @FieldMap Map<String, String> parameterMap);
}
