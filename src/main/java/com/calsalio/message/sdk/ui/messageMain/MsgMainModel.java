/*
 * Requests the message-type rows from the cloud. The same path is given to the API call and to
 * HetParamsMerge, which builds the parameters for HTTPS with an access token and a timestamp but
 * no signature. The result is composed with RxSchedulers.io_main.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

public class MsgMainModel extends BaseRetrofit<MessageApi> implements MsgMainContract.Model {
    @Override
    public Observable<ApiResult<List<MessageTypeBean>>> getMsgTypeList() {
        String path = "/v1/app/cms/message/getMsgTypeList";
        return api.getMsgTypeList(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<MessageTypeBean>>>io_main());
    }
}
