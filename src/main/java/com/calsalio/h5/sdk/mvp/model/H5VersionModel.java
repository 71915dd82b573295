/*
 * Requests `/v1/app/cms/app/upgrade/get` through the `api` proxy inherited from `BaseRetrofit`,
 * with `appSign` and `appType` "5". The parameters carry path and timestamp but no signature or
 * access token. It uses the same endpoint as `H5VersionSdkModel`, which sends `appType` "6", and
 * the result is composed with `io_main`.
 */
package com.calsalio.h5.sdk.mvp.model;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.mvp.api.H5VirtualApi;
import com.calsalio.h5.sdk.mvp.contract.H5VirtualContract;

import rx.Observable;

public class H5VersionModel extends BaseRetrofit<H5VirtualApi> implements H5VirtualContract.Model{
    @Override
    public Observable<ApiResult<H5VirtualBean>> getH5Virtual(String appSign) {
        // The same path serves both packages; only the `appType` value selects which record the
        // server answers with.
        String path = "/v1/app/cms/app/upgrade/get";
        return api.getH5Virtual(path,new HetParamsMerge()
                .add( "appSign",appSign)
                .add("appType","5")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<H5VirtualBean>>io_main());
    }
}
