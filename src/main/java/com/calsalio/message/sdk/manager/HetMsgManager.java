/*
 * Lazily created singleton that fetches the message type list through MsgMainModel and hands the
 * outcome to a caller-supplied callback. getMainMsg builds a fresh model on each call and
 * subscribes at once. On success it passes the result's data and code. Any error maps to code -1
 * and sub-code -1, along with the exception message.
 */
package com.calsalio.message.sdk.manager;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.messageMain.MsgMainModel;

import java.util.List;

import rx.Observable;

public class HetMsgManager {

    private static HetMsgManager mInstance;

    public static HetMsgManager getInstance(){
        if (mInstance ==null){
            synchronized (HetMsgManager.class){
                if (mInstance == null){
                    mInstance = new HetMsgManager();
                }
            }
        }
        return mInstance;
    }

    public void getMainMsg(final IMsgCallback<List<MessageTypeBean>> callback){
        MsgMainModel model = new MsgMainModel();
        Observable<ApiResult<List<MessageTypeBean>>> observable = model.getMsgTypeList();
        observable.subscribe(listApiResult -> {
            callback.onSuccess(listApiResult.getData(),listApiResult.getCode());
        },throwable -> {
            callback.onFailure(-1,throwable.getMessage(),-1);
        });
    }

    public interface IMsgCallback<T> {
        void onSuccess(T t, int code);

        void onFailure(int code, String msg, int subCode);
    }
}
