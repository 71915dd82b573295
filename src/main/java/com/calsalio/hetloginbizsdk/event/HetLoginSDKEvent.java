/*
 * Event names posted on the app's event bus to report login SDK outcomes, grouped by feature in
 * nested classes. HetUserManager posts UserInfo.UPDATE_SUCCESS with the stored user model each
 * time a non-null model is saved. Listeners tell events apart by these string values, so each
 * value must stay distinct.
 */
package com.calsalio.hetloginbizsdk.event;

import com.calsalio.basic.constact.ECode;

/**
 * Extends ECode, so the inherited static constants can also be reached through this class.
 */
public class HetLoginSDKEvent extends ECode {
    /**
     * 注册模块的Event
     */
    public final class Register {
        // 获取验证码成功
        public static final String GET_VERY_CODE_SUCCESS = "GET_VERY_CODE_SUCCESS";
        // 验证验证码成功
        public static final String CHECK_VERY_CODE_SUCCESS = "PWD_CHECK_VERY_CODE_SUCCESS";
        // 注册成功
        public static final String REGISTER_SUCCESS = "register_success";
    }

    /**
     * 密码模块的Event
     */
    public final class Password {
        // 获取验证码成功
        public static final String PWD_GET_VERY_CODE_SUCCESS = "pwd_getVeryCodeSuccess";
        // 验证验证码成功
        public static final String PWD_CHECK_VERY_CODE_SUCCESS = "pwd_checkVeryCodeSuccess";
    }

    /**
     * 绑定账号的Event
     */
    public final class AccountBind {
        // 获取验证码成功
        public static final String BIND_GET_VERY_CODE_SUCCESS = "bind_getVeryCodeSuccess";

    }




    /**
     * 登录成功的event
     */
    public final class Login {
        // 登录成功
        public final static String LOGIN_SUCCESS = "login_success ";
        // 登录失败
        public final static String LOGIN_FAILED = "login_fail";
        // 退出登录
        public final static String LOGINOUT_SUCCESS = "logout_success";
    }

    /**
     * 用户信息
     */
    public final class UserInfo {
        /**
         * Posted by HetUserManager.notifyUserInfoChange with the current user model as its
         * payload.
         */
        public static final String UPDATE_SUCCESS = "updateSuccess";
    }

    /**
     * Results of writing an image to storage; each value's text is the event name itself.
     */
    public final class AvateInfo {
        public static final String SAVE_PIC_T0_SD_SUCCESS = "SAVE_PIC_T0_SD_SUCCESS";
        public static final String SAVE_PIC_T0_SD_FAILED = "SAVE_PIC_T0_SD_FAILED";
    }
}
