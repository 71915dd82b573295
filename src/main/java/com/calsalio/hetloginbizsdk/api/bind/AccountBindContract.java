/*
 * Defines the account-binding roles: a view with one success callback per operation, a model whose
 * calls return Observables of ApiResult<String>, and an abstract presenter tied to both through
 * BasePresenter. Each presenter method takes the same arguments as the model method of that name.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface AccountBindContract {

    abstract class Presenter extends BasePresenter<AccountBindModel, IAccountBindView> {
        public abstract void getVeryCode(String userName);

        public abstract void checkPassword(String password);

        public abstract void setAccount(String userName, String password, String veryCode);
    }

    interface IAccountBindView extends BaseView {
        void getVeriCodeSuccess();

        void onCheckPasswordSuccess();

        void setAccountSuccess();

        /**
         * One failure path for all three operations, carrying both an HTTP status code and a
         * string error code.
         */
        void onFailure(int httpErrorCode, String errorCode);

    }

    interface AccountBindModel extends BaseModel {
        Observable<ApiResult<String>> getVeryCode(String userName);

        Observable<ApiResult<String>> checkPassword(String password);

        Observable<ApiResult<String>> setAccount(String userName, String password, String veryCode);
    }
}
