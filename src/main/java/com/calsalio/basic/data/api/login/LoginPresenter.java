/*
 * Runs login through the model and routes the result to TokenManager, mRxManage events and the
 * view.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.log.Logc;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(final String identify, final String pass) {

        mRxManage.add(mModel.login(identify, pass).subscribe(authModel -> {
                    // The token is stored first, so the loginSucess event and the view callback
                    // run with it already set; the credentials are cached last.
                    TokenManager.getInstance().setAuthModel(authModel);
                    mRxManage.post("loginSucess", authModel);
                    mView.loginSuccess();
                    LoginCache.getInstance().save(identify,pass);
                }
                , throwable -> {
                    // The failure path expects an ApiException and shows its message.
                    ApiException exception = (ApiException) throwable;
                    mView.loginFailed(exception.message);
                    Logc.e(throwable.getMessage());
                })
        );
    }

}
