/*
 * Wraps the message service in a lazily created singleton whose methods each build a parameter map
 * with HetParamsMerge and then call MessageApiService. Each method passes one relative URL both as
 * the Retrofit path and to setPath, and the builder is always set to HTTPS, no signature, an
 * access token and a timestamp before getParams produces the map. The resulting Observable is
 * composed with RxSchedulers.io_main before it is returned.
 */
package com.calsalio.skindetection.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.skindetection.model.MessageUnReadBean;

import java.util.List;

import rx.Observable;

/**
 * @desc 消息
 */

public class MessageApi {
    /**
     * Stays null until the first getInstance call creates the single shared client.
     */
    private static MessageApi instance = null;
    private MessageApiService apiService;

    /**
     * The OkHttpTag carries this class's name, which marks the HTTP client that RetrofitManager
     * supplies for this API.
     */
    private MessageApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MessageApiService.class);
    }

    /**
     * Checks for null both before and inside the lock, so only the first callers pay for
     * synchronisation and a race between two threads still creates one instance.
     */
    public static MessageApi getInstance() {
        if (instance == null) {
            synchronized (MessageApi.class) {
                if (instance == null) {
                    instance = new MessageApi();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a fixed pageRows of "10" and no pageIndex parameter, so callers cannot pick a page
     * through this method.
     */
    public Observable<ApiResult<MessageListByPageBean>> getMessageList() {
        String url = "/v1/app/cms/message/getListByPage";
        return apiService.getMessageList(url, new HetParamsMerge()
                .add("appId", "YOUR_APP_ID")
                .add("pageRows","10")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
    }

    /**
     * The int id becomes text by concatenation, so 42 is sent as messageId=42.
     */
    public Observable<ApiResult<MessageBean>> get(int messageId){
        String url = "/v1/app/cms/message/get";
        return apiService.get(url, new HetParamsMerge()
                .add("messageId", messageId + "")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<MessageBean>>io_main());
    }

    /**
     * Adds no parameters of its own, so the query carries only what the merge builder adds.
     */
    public Observable<ApiResult<List<MessageUnReadBean>>> getMessageUnReadList() {
        String url = "/v1/app/cms/message/unReadedMessage";
        return apiService.getMessageUnReadList(url, new HetParamsMerge()
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<MessageUnReadBean>>>io_main());
    }

    public Observable<ApiResult<List<MessageTypeBean>>> getMessageTypeList() {
        String url = "/v1/app/cms/message/getMsgTypeList";
        return apiService.getMessageTypeList(url, new HetParamsMerge()
                .add("appId", "YOUR_APP_ID")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<MessageTypeBean>>>io_main());
    }

    /**
     * Marks a message as read by messageId, yet it is sent as a GET request like the other calls
     * in this class.
     */
    public Observable<ApiResult<String>> msgReaded(int messageId){
        String url = "/v1/app/cms/message/msgReaded";
        return apiService.msgReaded(url, new HetParamsMerge()
                .add("messageId", messageId + "")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

}
