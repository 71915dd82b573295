/*
 * Builds the two HTTPS requests for the device-invite screen through HetParamsMerge and returns
 * them as observables of ApiResult for the presenter to subscribe to. Both requests carry an
 * access token and a timestamp.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;

import rx.Observable;

public class MsgDeviceInviteModel extends BaseRetrofit<MessageApi> implements MsgDeviceContract.Model {
    @Override
    public Observable<ApiResult> deviceAgree(String deviceId) {
        // The same path is given to the API call and to the params builder through setPath.
        String path = "/v1/device/auth/agree";
        return api.deviceAgree(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> updateMsg(String messageId) {
        String path = "/v1/app/cms/message/update";
        // Unlike deviceAgree, this request is built with sign(false).
        return api.updateMsg(path, new HetParamsMerge()
                .add("messageId", messageId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }
}
