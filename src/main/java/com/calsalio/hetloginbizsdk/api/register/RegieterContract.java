/*
 * Declares the MVP roles for registration, password recovery and account binding: RegisterModel
 * offers the matching requests, the presenter mirrors them as abstract methods, and IRegisterView
 * receives step results plus a single onRegisterFailed for errors.
 */
package com.calsalio.hetloginbizsdk.api.register;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

public interface RegieterContract {

    /**
     * Model接口
     */
    interface RegisterModel extends BaseModel {
        /**
         * Of the registration requests only setAccount yields an AuthModel; the rest yield a
         * String result.
         */
        Observable<ApiResult<String>> getVeriCode(String message, String account);
        Observable<ApiResult<String>> checkVeriCode(String message, String account,String code);
        /**
         * rad is sent by RegisterApi under the key "random", with the password as passed.
         */
        Observable<ApiResult<AuthModel>> setAccount(String message, String account,String password,String rad);
        //找回密码相关
        Observable<ApiResult<String>> getVeriCode_findPwd(String message, String account);
        Observable<ApiResult<String>> checkVeriCode_findPwd(String message, String account,String code);
        /**
         * Recovery reuses the same password paths as PasswordApi; the password is hashed in
         * RegisterApi before sending.
         */
        Observable<ApiResult<String>> setPassword_findPwd(String message, String account, String password,String rad);
        //账户绑定相关
        Observable<ApiResult<String>> getVeriCode_accountBind(String message, String account);
        /**
         * Takes only the progress text; RegisterApi sends no parameters beyond the builder's
         * flags, access token included.
         */
        Observable<ApiResult<HetUserInfoBean>> getUserInfo(String message);
    }

    /**
     * View接口
     */
    interface IRegisterView extends BaseView {
        //获取验证码成功
        void getVeryCode(String pwd);
        //校验验证码成功
        void checkVeryCode(String account);
        //失败返回内容
        void onRegisterFailed(int errorCode, String errMsg);
        //注册成功
        void onRegisterSuccess(String message);
    }

    /**
     * Presenter接口类
     */
    abstract class Presenter extends BasePresenter<RegisterModel, IRegisterView> {

        /**
         * Empty, so starting the presenter issues no request.
         */
        @Override
        public void onStart() {

        }

        public abstract void getVeriCode(String message, String account);
        public abstract void checkVeriCode(String message, String account,String code);
        public abstract void setAccount(String message, String account, String password,String rad);
        //找回密码相关
        public abstract void getVeryCode_findPwd(String message, String account);
        public abstract void checkVeryCode_findPwd(String message, String account,String code);
        public abstract void setPassword_findPwd(String message, String account, String password,String rad);
        //账户绑定相关
        public abstract void getVeryCode_accountBind(String message, String account);// 在账号绑定时获取验证码
    }
}
