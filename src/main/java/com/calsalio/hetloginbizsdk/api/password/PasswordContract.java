/*
 * Declares the MVP roles for the password reset steps getVeriCode, checkVeriCode and setPassword;
 * the view gets one success callback per step and a single onFailure shared by all of them.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface PasswordContract {

    /**
     * Model接口
     */
    public interface PasswrodModel extends BaseModel {
        /**
         * Each method takes the progress text first, as message.
         */
        Observable<ApiResult<String>> getVeriCode(String message, String account);
        Observable<ApiResult<String>> checkVeriCode(String message, String account,String veryCode);
        /**
         * radomCode is sent under the key "random" by PasswordApi, and password is hashed there,
         * so it is passed in as entered.
         */
        Observable<ApiResult<String>> setPassword(String message, String account, String password,String radomCode);
    }

    /**
     * View接口
     */
    public interface IPasswordView extends BaseView {
        //获取验证码成功
        void getVeriCodeSuccess();
        //检查验证码成功
        void checkVeriCodeSuccess(String code);
        //设置密码成功
        void setPasswordSuccess();
        //失败返回内容
        void onFailure(int errorcode, String errorMsg);
    }

    /**
     * Presenter接口类
     */
    public abstract static class Presenter extends BasePresenter<PasswrodModel, IPasswordView> {
        //获取验证码
        public abstract void getVeriCode(String message, String account);
        //检查验证码
        public abstract void checkVeriCode(String message, String account,String veriCode);
        //设置密码
        public abstract void setPassword(String message, String account, String password,String radomCode);
    }
}
