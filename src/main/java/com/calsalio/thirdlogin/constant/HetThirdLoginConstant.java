/*
 * Holds the parameter keys, platform type codes and request paths shared by the third-party login
 * API and its parameter builders. The first key groups name the form fields sent to the app
 * server, WeChat and Weibo. RequestURL lists the app-server paths, and WeiXin and Sina list the
 * platform endpoint paths. The two hosts are mutable statics, so a change affects later calls that
 * read them.
 */
package com.calsalio.thirdlogin.constant;

/**
 * 第三方平台登录常量
 */

public final class HetThirdLoginConstant {
    /**
     * Base hosts for the third-party platforms; WX_SERVER is joined with WeiXin paths to make full
     * endpoint URLs. The app sets them from its settings.
     */
    public static String SINA_SERVER = "https://api.weibo.com";
    public static String WX_SERVER = "https://api.weixin.qq.com";

    //---------参数key值----------------
    public static final String THIRD_ID = "thirdId"; //绑定、查询参数key值
    public static final String TYPE = "type";
    public static final String SYNC = "sync";
    public static final String USERNAME = "userName";
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    //微信参数name

    public static final String APPID = "appid";
    public static final String SECRET = "secret";
    public static final String CODE = "code";
    public static final String GRANT_TYPE = "grant_type";
    /**
     * This is the GRANT_TYPE value for exchanging an authorization code, while a refresh sends the
     * literal refresh_token instead.
     */
    public static final String WX_GRANT_TYPE = "authorization_code";
    public static final String ACCESSTOKEN = "access_token";
    public static final String OPENID = "openid";
    /**
     * The constant is named UUID but its key is uid.
     */
    public static final String UUID = "uid";
    public static final String REFRESH_TOKEN = "refresh_token";


    /**
     * Platform codes are strings: WeiXin is 1, Sina 2 and qq 3, and loginType is a key name rather
     * than a code.
     */
    public static class LoginType {
        public static final String loginType = "loginType";
        public static final String WeiXin = "1";
        public static final String Sina = "2";
        public static final String qq = "3";
    }

    //-----------------网络请求URL--------------
    public static class RequestURL {

        /**
         * 用户第三方登录查询
         */
        public static final String QUERY = "/v1/user/third/query";
        /**
         * 用户第三方绑定
         */
        public static final String BIND = "/v1/user/third/bind";
        /**
         * 用户第三方登录关联绑定
         */
        public static final String RELATE = "/v1/user/third/relate";
        public static final String UNBIND = "/v1/user/third/unbind";

    }

    /**
     * Key names for an error code and message pair.
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";

    //返回参数(user)
    public static final String NICKNAME = "nickname";
    /**
     * AVATAR, SEX, BIRTHDAY, WEIGHT, HEIGHT and CITY also serve as request keys in
     * HetThirdLoginApi.bind.
     */
    public static final String AVATAR = "avatar";
    public static final String SEX = "sex";
    public static final String BIRTHDAY = "birthday";
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";
    public static final String CITY = "city";


    public static final String AUTHMODEL = "authmodel";
    //--------------第三方平台URL--------------

    public static class WeiXin {
        public static final String ACCESS_TOKEN = "/sns/oauth2/access_token";
        /**
         * HetThirdLoginApi.refresh_accessToken_sync joins WX_SERVER with this same refresh path.
         */
        public static final String REFRESH_TOKEN = "/sns/oauth2/refresh_token";
        public static final String USERINFO = "/sns/userinfo";
        public static final String AUTH = "/sns/auth";
    }

    public static class Sina {
        /**
         * Weibo user-info path, relative to SINA_SERVER.
         */
        public static final String USER_INFO = "/2/users/show.json";
    }


}
