/*
 * Binds and unbinds a push registration id on the server. JPushBind sends the id plus two fixed
 * fields, and JPushUnBind adds no fields of its own before the builder flags. Both calls go
 * through JPushApiService as form-encoded POSTs and are composed with RxSchedulers.io_main;
 * getInstance lazily creates one shared instance.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

public class JPushApi {

    private static JPushApi instance = null;
    private JPushApiService apiService;

    private JPushApi() {
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        apiService = retrofit.create(JPushApiService.class);
    }

    public static JPushApi getInstance() {
        if (instance == null) {
            synchronized (JPushApi.class) {
                if (instance == null) {
                    instance = new JPushApi();
                }
            }
        }
        return instance;
    }

    /**
     * registerId is sent under the deviceId key, next to the fixed values deviceType "3" and
     * pushPattern "2", none of which is computed here.
     */
    public Observable<ApiResult<String>> JPushBind(String registerId) {
        String url = "/v1/push/bind";
        Map<String, String> params = new HetParamsMerge().add("deviceType", "3")
                .add("pushPattern", "2")
                .add("deviceId", registerId)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.JPushBind(url, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Carries no call-specific parameters: the map holds only what getParams produces from the
     * path and flags.
     */
    public Observable<ApiResult<String>> JPushUnBind() {
        String url = "/v1/push/unbind";
        Map<String, String> params = new HetParamsMerge()
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.JPushUnBind(url, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
