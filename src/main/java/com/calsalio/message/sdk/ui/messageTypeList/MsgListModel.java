/*
 * Builds and sends the message-list HTTP requests. Each method fills a fresh HetParamsMerge with
 * its request fields, sets the path and the https, sign, access-token and timestamp flags, then
 * passes the path and the merged params to the matching MessageApi call and composes
 * RxSchedulers.io_main onto the result. The methods share no state beyond the inherited api
 * instance.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public class MsgListModel extends BaseRetrofit<MessageApi> implements MsgListContract.Model {
    @Override
    public Observable<ApiResult<MessageListByPageBean>> getListByPage(String messageId, String messageType,String pageRows) {
        String path = "/v1/app/cms/message/getListByPage";
        HetParamsMerge infoMerge = new HetParamsMerge();
        // messageId is added only when it is non-empty, so a null or empty id sends just
        // messageType and pageRows. With messageId "m1", type "2" and rows "20", all three fields
        // are sent.
        if(!TextUtils.isEmpty(messageId)){
            infoMerge.add("messageId",messageId);
        }


        infoMerge.add("messageType",messageType)
                .add("pageRows",pageRows);

        infoMerge.setPath(path)
                .isHttps(true)
                .sign(false).accessToken(true)
                .timeStamp(true);
        return api.getListByPage(path,infoMerge.getParams()).compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
    }

    @Override
    public Observable<ApiResult> delete(String messageId) {
        String path = "/v1/app/cms/message/delete";
        HetParamsMerge infoMerge = new HetParamsMerge();
        // Unlike getListByPage, this method adds messageId without an emptiness check, so the
        // field is always put into the params.
        infoMerge.add("messageId",messageId);
        infoMerge.setPath(path)
                .isHttps(true)
                .sign(false).accessToken(true)
                .timeStamp(true);
        return api.delete(path,infoMerge.getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> msgReaded(String messageId) {
        String path = "/v1/app/cms/message/msgReaded";
        HetParamsMerge infoMerge = new HetParamsMerge();
        infoMerge.add("messageId",messageId);
        // This is the only request here built with accessToken(false); the others send
        // accessToken(true).
        infoMerge.setPath(path)
                .isHttps(true)
                .sign(false).accessToken(false)
                .timeStamp(true);
        return api.msgReaded(path,infoMerge.getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult<DeviceDetailBean>> getBydeviceId(String deviceId) {
        // This request uses a device path instead of the message paths, but it sets the same flags
        // as delete and updateMsg.
        String path = "/v1/device/product/getBydeviceId";
        HetParamsMerge infoMerge = new HetParamsMerge();
        infoMerge.add("deviceId",deviceId);
        infoMerge.setPath(path)
                .isHttps(true)
                .sign(false).accessToken(true)
                .timeStamp(true);
        return api.getBydeviceId(path,infoMerge.getParams()).compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
    }

    @Override
    public Observable<ApiResult> agreeFriend(String friendId) {
        String path = "/v1/friend/agree";
        HetParamsMerge infoMerge = new HetParamsMerge();
        infoMerge.add("friendId",friendId);
        // agreeFriend is the only request in this model built with sign(true); all the others use
        // sign(false).
        infoMerge.setPath(path)
                .isHttps(true)
                .sign(true).accessToken(true)
                .timeStamp(true);
        return api.agreeFriend(path,infoMerge.getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> updateMsg(String messageId) {
        String path = "/v1/app/cms/message/update";
        HetParamsMerge infoMerge = new HetParamsMerge();
        infoMerge.add("messageId",messageId);
        infoMerge.setPath(path)
                .isHttps(true)
                .sign(false).accessToken(true)
                .timeStamp(true);
        return api.updateMsg(path,infoMerge.getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }
}
