/*
 * Retrofit declaration of the location request used by GetLocationApi.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GetLocationService {

    /**
     * The full request path is put in place of {path}, and each map entry is appended as a query
     * parameter.
     */
    @GET("{path}")
    Observable<ApiResult<LocationBean>> getLocation
            (@Path("path") String path, @QueryMap Map<String, String> parameterMap);
}
