/*
 * Declares the model, view and presenter types for the device-invite screen: the presenter calls
 * the model's two requests and reports back to the view with integer action codes.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface MsgDeviceContract {
    /**
     * 数据访问接口
     */
    interface Model extends BaseModel {
        /**
         * 同意设备授权
         * @param deviceId
         */
        Observable<ApiResult> deviceAgree(String deviceId);

        /**
         * 更改消息读取状态
         * @param messageId
         */
        Observable<ApiResult> updateMsg(String messageId);
    }

    /**
     * 视图接口
     */
    interface View extends BaseView {

        /**
         * Called with 1011 after a device agree or 1009 after a read-state update, as
         * MsgDevicePresenter sends them.
         */
        void success(int action);

        /**
         * Called with 1012 or 1010, the failure codes paired with 1011 and 1009.
         */
        void Failed(int action);
    }

    /**
     * Presenter接口
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onStart() {
        }

        /**
         * 同意设备授权
         * @param deviceId
         */
        public abstract void deviceAgree(String deviceId);

        public abstract void updateMsg(String messageId);

    }

}
