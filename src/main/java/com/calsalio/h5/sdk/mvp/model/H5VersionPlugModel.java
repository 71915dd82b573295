/*
 * Asks `/v1/app/cms/app/upgrade/getLatestVersion` for plug-in version data. It sends `deviceId`,
 * `productId`, the caller's `version` as `curVersion`, and `appType` "5". Path and timestamp are
 * merged in, but no signature or access token.
 */
package com.calsalio.h5.sdk.mvp.model;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.mvp.api.H5VersionPlugApi;
import com.calsalio.h5.sdk.mvp.contract.H5VersionPlugContract;

import rx.Observable;

public class H5VersionPlugModel extends BaseRetrofit<H5VersionPlugApi> implements H5VersionPlugContract.Model {
    @Override
    public Observable<ApiResult<H5DevicePlugBean>> getH5VersionPlug(String productId, String deviceId, String version) {
        String path = "/v1/app/cms/app/upgrade/getLatestVersion";
        // The contract's third argument travels under the key `curVersion`, so callers pass the
        // version they currently hold.
        return api.getH5VersionPlug(path, new HetParamsMerge().add("deviceId", deviceId)
                .add("productId", productId)
                .add("curVersion", version)
                .add("appType", "5")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<H5DevicePlugBean>>io_main());
    }
}
