/*
 * Requests location data for a GetLocationContract presenter: getLocation registers the progress
 * message for its path, builds the parameter map with HetParamsMerge and issues the
 * GetLocationService GET.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import rx.Observable;

public class GetLocationApi extends BaseRetrofit<GetLocationService> implements GetLocationContract.Model{

    private static final String REQ_PATH = "/v1/web/env/location/get";
    @Override
    public Observable<ApiResult<LocationBean>> getLocation(String message,String ip) {
        setProgressMessage(activity, message, REQ_PATH);
        // Goes through buildHttp() rather than the api field. The ip argument travels under the
        // query key "city", with an access token and a timestamp added, no signature, and HTTPS
        // turned off together with forceHttp.
        return buildHttp().getLocation(REQ_PATH, new HetParamsMerge()
                .add("city",ip)
                .setPath(REQ_PATH)
                .isHttps(false)
                .accessToken(true)
                .forceHttp()
                .timeStamp(true)
                .sign(false)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }
}
