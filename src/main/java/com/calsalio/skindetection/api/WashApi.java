/*
 * Fetches a device's washing records through a lazily created singleton that assembles the query
 * with HetParamsMerge and calls WashService. The path goes both into the Retrofit template and to
 * setPath, and the result is composed with RxSchedulers.io_main.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.WashBean;

import rx.Observable;

public class WashApi {
    private static WashApi instance = null;
    private WashService apiService;

    private WashApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(WashService.class);
    }

    public static WashApi getInstance() {
        if (instance == null) {
            synchronized (WashApi.class) {
                if (instance == null) {
                    instance = new WashApi();
                }
            }
        }
        return instance;
    }

    /**
     * deviceId is added unchanged, while the paging ints become decimal strings, so pageIndex 2
     * and pageRows 20 are sent as "2" and "20".
     */
    public Observable<ApiResult<WashBean>> getWashingList(String deviceId, int pageIndex, int pageRows) {
        String url = "/v1/app/customization/mavell/getWashingList";
        return apiService.getWashingList(url, new HetParamsMerge()
                .add("appId", "YOUR_APP_ID")
                .add("deviceId", deviceId)
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<WashBean>>io_main());
    }
}
