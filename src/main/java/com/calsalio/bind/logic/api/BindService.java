/*
 * Declares the cloud's bind calls as a Retrofit interface. Each method fills the {path} template
 * with the relative path the caller passes, sends the map's entries as query parameters, and
 * returns an Rx Observable of the ApiResult wrapping the parsed body. The interface keeps no
 * state; a Retrofit instance builds its implementation, and no request goes out until the
 * Observable is subscribed.
 */
package com.calsalio.bind.logic.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud's bind endpoints (paths in Const.StepPath).
 */
public interface BindService {
    @GET("{path}")
    Observable<ApiResult<DeviceAllDataBean>> getDeviceAllData(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<List<DeviceHotProductBean>>> getHotDeviceData(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<Boolean>> isBind(@Path("path") String url, @QueryMap Map<String, String> params);

    /**
     * The data is a raw Map, so callers read its keys and cast the values themselves.
     */
    @GET("{path}")
    Observable<ApiResult<Map>> getProductIdByMac(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<DeviceProductBean>> getProduct(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getParamValue(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<ServerInfoBean>> getBindConfig(@Path("path") String url, @QueryMap Map<String, String> params);

    /**
     * Although this is a POST, its params still go in the query string rather than in a form body,
     * as with the other two POSTs.
     */
    @POST("{path}")
    Observable<ApiResult<BindSucessBean>> bind(@Path("path") String url, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getBindState(@Path("path") String url, @QueryMap Map<String, String> params);

    /**
     * The raw ApiResult carries no typed data, only the result envelope.
     */
    @POST("{path}")
    Observable<ApiResult> setBleVersion(@Path("path") String url, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<RouterBean>> authDevice(@Path("path") String url, @QueryMap Map<String, String> params);
}
