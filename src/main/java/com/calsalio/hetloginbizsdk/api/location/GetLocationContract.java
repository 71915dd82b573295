/*
 * Declares the model, view and presenter roles for the location lookup: the presenter drives a
 * Model's getLocation Observable and reports the outcome to the View through Success or Failed.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import rx.Observable;

public interface GetLocationContract {
    /**
     * Model接口
     */
    public interface Model extends BaseModel {
        Observable<ApiResult<LocationBean>> getLocation(String message,String ip);
    }

    /**
     * View接口
     */
    public interface View extends BaseView {
        void Success(LocationBean dataBean);

        void Failed(int errorCode, String errorMsg);
    }

    /**
     * Presenter接口类
     */
    public abstract static class Presenter extends BasePresenter<Model, View> {

        /**
         * Left empty, so starting this presenter issues no request; the lookup runs only when
         * getLocation is called.
         */
        @Override
        public void onStart() {

        }
        /**
         *请求获取位置信息
         */
        public abstract void getLocation(String message,String ip);
    }
}
