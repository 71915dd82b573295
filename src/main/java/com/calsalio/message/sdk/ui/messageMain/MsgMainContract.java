/*
 * Contract of the message centre screen. The Model supplies the type rows as an Observable, and
 * the Presenter subscribes to it. The View then receives either the rows through refreshSuccess or
 * an error text through Failed.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

/**
 * The message centre: one overview row per type of message.
 */
public interface MsgMainContract {
    interface Model extends BaseModel {
        Observable<ApiResult<List<MessageTypeBean>>> getMsgTypeList();
    }

    interface View extends BaseView {
        void refreshSuccess(List<MessageTypeBean> messageTypeBeans);

        void Failed(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getMsgTypeList();
    }
}
