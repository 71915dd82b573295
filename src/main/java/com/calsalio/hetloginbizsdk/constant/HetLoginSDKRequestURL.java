/*
 * Server endpoint paths for the login SDK, grouped by feature in nested classes. Each value is a
 * relative path starting with /v1, so callers must join it to a host before making a request.
 */
package com.calsalio.hetloginbizsdk.constant;

public class HetLoginSDKRequestURL {
    /**
     * 用户登录相关
     */
    public static class Login {
        /**
         * The only path in Login: a plain account login.
         */
        public static final String LOGIN = "/v1/account/login";
    }

    /**
     * 注册相关的接口
     */
    public static class Register {
        // 获取验证码接口
        public static final String GET_VERY_CODE = "/v1/account/register/getVeriCode";
        // 验证验证码接口
        public static final String CHECK_VERY_CODE = "/v1/account/register/checkVeriCode";
        // 设置密码
        public static final String SET_ACCOUNT = "/v1/account/register/setAccount";
    }

    /**
     * 密码相关的接口
     */
    public static class Password {
        // 获取验证码接口
        public static final String FIND_PWD_GET_CODE = "/v1/account/password/getVeriCode";
        // 验证验证码接口
        public static final String FIND_PWD_CHECK_CODE = "/v1/account/password/checkVeriCode";
        // 设置新密码
        public static final String SET_NEW_PWD = "/v1/account/password/setPassword";
        //修改密码
        public static final String UPDATE = "/v1/account/password/update";

    }

    /**
     * 账号绑定相关接口
     */
    public static class AccountBind {
        // 获取验证码接口
        public static final String GET_VERY_CODE = "/v1/account/bind/getVeriCode";
        // 检测旧密码是否正确
        public static final String CHECK_PWD = "/v1/account/bind/checkPassword";
        // 设置新的绑定账号
        public static final String SET_ACCOUNT = "/v1/account/bind/setAccount";
    }

    /**
     * 第三方用户绑定接口
     */
    public static class ThirdAccount {
        // 第三方绑定列表
        public static final String LIST_BIND = "/v1/user/third/listBind";
        // 账号登录后，查询是否存在绑定关系
        public static final String QUERY = "/v1/user/third/query";
        // 已有账号关联到第三方
        public static final String RELATE_THIRD = "/v1/user/third/account/relate";
        // 重新关联到CLife
        public static final String RELATE_CLIFE = "/v1/user/third/relate";
        // 未注册账号绑定到第三方
        public static final String BIND = "/v1/user/third/bind";
        // 解除第三方绑定
        public static final String UNBIND = "/v1/user/third/unbind";
    }

    /**
     * 用户信息获取和上传
     */
    public static class User {
        /**
         * Reads a user's profile; the path carries no account.
         */
        public static final String GET_USER_INFO = "/v1/user/get";
        /**
         * Searches users by keyword.
         */
        public static final String SEARCH_BY_KEYWORD = "/v1/user/search";
        /**
         * Looks up a user by account, unlike GET_USER_INFO.
         */
        public static final String GET_USER_BY_ACCOUNT = "/v1/user/getUserByAccount";
        /**
         * Sends profile changes to the server.
         */
        public static final String UPDATE = "/v1/user/update";
        /**
         * Uploads a new avatar image.
         */
        public static final String UPLOAD_AVATAR = "/v1/user/uploadAvatar";
    }

    /**
     * 用户扫码登录
     */
    public static class QrCode {
        /**
         * Scanning a QR code and logging in through it use separate endpoints under the same
         * scanLogin path.
         */
        public static final String SCAN_QR_CODE = "/v1/account/scanLogin/scanQrcode";
        public static final String SCAN_LOGIN = "/v1/account/scanLogin/login";
    }
}
