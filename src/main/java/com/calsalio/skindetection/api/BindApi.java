/*
 * Sends the device-binding request: bindDevice assembles identifiers and account parameters with
 * HetParamsMerge, posts them through BindApiService, and returns an Observable of the bound
 * DeviceBean. A single shared instance is created lazily by getInstance, and the constructor
 * builds the service proxy.
 */
package com.calsalio.skindetection.api;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.skindetection.utils.TimeUtils;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

public class BindApi {
    private static BindApi instance = null;
    private BindApiService apiService;

    public BindApi() {
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        apiService = retrofit.create(BindApiService.class);
    }

    public static BindApi getInstance() {
        if (instance == null) {
            synchronized (BindApi.class) {
                if (instance == null) {
                    instance = new BindApi();
                }
            }
        }
        return instance;
    }

    /**
     * mac and imei are each optional. TextUtils.isEmpty treats both null and "" as empty, so an
     * absent identifier is left out of the map rather than sent blank; for example bindDevice(5,
     * "", imei) sends imei but no mac.
     */
    public Observable<ApiResult<DeviceBean>> bindDevice(int productId, String mac, String imei) {
        String url = "/v1/device/bind";
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            hetParamsMerge.add("mac", mac);
        }
        if (!TextUtils.isEmpty(imei)) {
            hetParamsMerge.add("imei", imei);
        }
        // The optional identifiers were added to this same builder first, so they are part of the
        // map that getParams returns. This request turns sign on, timeZone is whatever
        // TimeUtils.getTimeZone returns run through String.valueOf, and version is the fixed
        // "1.1".
        Map<String, String> params = hetParamsMerge.add("appId", "YOUR_APP_ID")
                .add("productId", String.valueOf(productId))
                .add("timeZone", String.valueOf(TimeUtils.getTimeZone()))
                .add("version", "1.1")
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.bind(url, params).compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }
}
