/*
 * Defines the three roles of the feedback screen: the view reports success or a failure message,
 * the presenter takes the typed content and contact, and the model returns the server call as an
 * Observable of ApiResult.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface FeedBackContract {
    interface View extends BaseView{
        void Failed(String err);
        void success();
    }

    abstract  class Presenter extends BasePresenter<FeedBackContract.Model, FeedBackContract.View>{
        public abstract void feedback(String content, String contact);
    }

    interface Model extends BaseModel {
        Observable<ApiResult> feedback(String content, String contact);
    }
}
