/*
 * Numeric result codes from the login server, compared against ApiResult codes; HetUserManager
 * treats only SUCCESS (0) as a successful request.
 */
package com.calsalio.hetloginbizsdk.constant;

/**
 * Codes starting with 1000 are server errors, while 201 and 202 are login results inside a
 * successful request.
 */
public final class HetLoginSDKErrorCode {
    // 请求成功
    public static final int SUCCESS = 0;
    // 请求成功后服务器返回 - 登录失败
    public static final int LOGIN_FAILURE_RESULT_CODE = 202;
    // 请求成功后服务器返回 - 登录成功
    public static final int LOGIN_SUCCESS_RESULT_CODE = 201;
    // 请求失败后服务器返回 - 需要重新登录
    public static final int NO_ACCESS_TOKEN = 100010100;
    // 用户已存在
    public static final int REGISTERED = 100021000;
    // 用户不存在
    public static final int UN_REGISTER = 100021001;
    // 帐号在异地登录，或者修改了密码，Token失效
    public static final int LONG_DISTANCE_LOGIN = 100021103;
    // 用户登录异常，为安全考虑，请重新登录
    public static final int LOGIN_EXCEPTION_SAFETY = 100021104;
    // 当前验证码不存在或已过期
    public static final int SEND_VERY_CODE_FAIL = 100021300;
    // 验证码错误，请重新填写
    public static final int VERY_CODE_WRONG = 100021301;
    // 密码错误
    public static final int CURRENT_PWD_WRONG = 100021500;
    // 第三方账号登录失败，当前账号之前没有绑定
    public static final int THIRD_LOGIN_FAIL = 100021408;

}
