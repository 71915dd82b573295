/*
 * Declares the MVP roles for login: the presenter calls LoginModel.login or starts a third-party
 * bind, and reports to ILoginView through separate success and failure callbacks for password and
 * third-party logins.
 */
package com.calsalio.hetloginbizsdk.api.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.Observable;

public interface LoginContract {

    /**
     * Model接口
     */
    public interface LoginModel extends BaseModel {
        /**
         * Returns the server's AuthModel wrapped in ApiResult; message is the progress text that
         * LoginApi hands to setProgressMessage.
         */
        Observable<ApiResult<AuthModel>>  login(String message, String account, String pwd);
    }

    /**
     * View接口
     */
    public interface ILoginView extends BaseView {

        // 授权成功
        void loginSuccess(HetUserInfoBean resultBean);

        // 授权错误
        void loginFailure(int stateCode,String errMsg);

        // 第三方授权成功
        void thirdLoginSuccess(HetUserInfoBean resultBean);

        // 第三方授权错误
        void thirdLoginFailure(int stateCode,String errMsg);

    }

    /**
     * Presenter接口类
     */
    public abstract static class Presenter extends BasePresenter<LoginModel, ILoginView> {
        public abstract void login(String message, String account, String pwd);

        public abstract void startBind(HetThirdLoginInfo info);//第三方授权点击事件
    }
}
