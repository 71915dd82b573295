/*
 * Declares the three roles of the message-list screen: a Presenter base class bound to this Model
 * and View, a Model whose calls each return an rx Observable of ApiResult, and a View that
 * receives the outcomes. A presenter subscribes to a Model call and reports back through success
 * or Failed, tagging each with an int request code so one View can tell which request finished.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import java.util.List;

import rx.Observable;

public interface MsgListContract {

    /**
     * onStart is overridden as a no-op, so concrete presenters only have to supply the request
     * methods below.
     */
    public abstract class Presenter extends BasePresenter<Model,View> {
        @Override
        public void onStart() {
        }
        public abstract void refreshList(String messageId, String messageType, String pageRows);
        public abstract void loadList(String messageId, String messageType, String pageRows);
        public abstract void deleteMessage(String messageId,int postion);
        public abstract void readMessage(String messageId);
        public abstract void getBydeviceId(String deviceId);
        public abstract void agreeFriend(String friendId, int postion);
        public abstract void updateMsg(String messageId, int postion);

    }

    interface Model extends BaseModel {
        Observable<ApiResult<MessageListByPageBean>> getListByPage(String messageId, String messageType, String pageRows);
        Observable <ApiResult>delete(String messageId);
        Observable <ApiResult>msgReaded(String messageId);
        Observable <ApiResult<DeviceDetailBean>>getBydeviceId(String deviceId);
        Observable <ApiResult>agreeFriend(String friendId);
        Observable <ApiResult>updateMsg(String messageId);

    }

    interface View extends BaseView {
        /**
         * In the shown presenter, list is null for requests that return no rows, and position
         * echoes the index the caller passed in.
         */
        void success(int requestCode, List<MessageBean> list, int position);
        void Failed(int requestCode, String mess);


    }
}
