/*
 * Ties the login screen together: Model.login gives an Observable of the AuthModel for an account
 * and password, and the View has one success callback and one failure callback carrying a message.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;

import rx.Observable;

/**
 * MVP contract of the account login.
 */
public interface LoginContract {

    interface Model extends BaseModel {
        Observable<AuthModel> login(String identify, String pass);
    }

    interface View extends BaseView {
        void loginSuccess();

        void loginFailed(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void login(String identify, String pass);
    }
}
