/*
 * Wraps two alarm-related GET endpoints for one device. Each public method builds a parameter map
 * with HetParamsMerge, passes the fixed path and that map to the Retrofit-generated
 * AlarmApiService, and returns the resulting Observable after composing it with
 * RxSchedulers.io_main. The constructor builds the service proxy once, from the Retrofit object
 * that RetrofitManager returns for this class's name tag. getInstance shares one lazily created
 * instance.
 */
package com.calsalio.skindetection.api;

import com.google.gson.JsonObject;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.PropertyBean;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

public class AlarmApi {

    private static AlarmApi instance = null;
    private AlarmApiService apiService;

    public AlarmApi() {
        // The tag is this class's fully qualified name, so RetrofitManager is asked for a Retrofit
        // keyed to AlarmApi in particular.
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        Retrofit retrofit = RetrofitManager.getRetrofit(okHttpTag);
        apiService = retrofit.create(AlarmApiService.class);
    }

    /**
     * Double-checked creation: the outer test avoids taking the lock once the instance exists. The
     * inner test stops a thread that waited on the lock from constructing a second object.
     */
    public static AlarmApi getInstance() {
        if (instance == null) {
            synchronized (AlarmApi.class) {
                if (instance == null) {
                    instance = new AlarmApi();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the error property list for one device. deviceId goes into the map unchanged, next
     * to appId, and the builder flags are all set before getParams produces the final map.
     */
    public Observable<ApiResult<List<PropertyBean>>> getPropertyList(String deviceId) {
        String url = "/v1/app/customization/common/errorProperty/getAllErrorProperty";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("deviceId", deviceId)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getPropertyList(url, params).compose(RxSchedulers.<ApiResult<List<PropertyBean>>>io_main());
    }

    /**
     * Pages through a device's error records, with pageIndex and pageRows turned into decimal
     * strings, so 2 and 20 become "2" and "20". The body stays a raw JsonObject, so callers read
     * its fields themselves.
     */
    public Observable<ApiResult<JsonObject>> getAlarmList(String deviceId, int pageIndex, int pageRows) {
        String url = "/v1/device/data/getAllErrorData";
        Map<String, String> params = new HetParamsMerge().add("appId", "YOUR_APP_ID")
                .add("deviceId", deviceId)
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return apiService.getAlarmList(url, params).compose(RxSchedulers.<ApiResult<JsonObject>>io_main());
    }
}
