/*
 * Collects numeric result codes: SUCCESS is 0, and WXCode lists WeChat error codes. By their
 * names, the 400xx values mark invalid inputs, the 410xx values missing parameters and the 420xx
 * values an expired code or token, so a caller can compare an ApiException code against them.
 */
package com.calsalio.thirdlogin.constant;

/**
 * 第三方登录返回ErrorCode
 */

public final class HetThirdLoginErrorCode {

    public static final int SUCCESS = 0;


    public static class WXCode {
        public static final int INVALID_CREDENTIAL = 40001;
        public static final int INVALID_GRANTTYPE = 40002;
        public static final int INVALID_OPENID = 40003;
        public static final int INVALID_ACCESSTOKEN = 40014;
        public static final int INVALID_APPID = 40013;
        public static final int INVALID_CODE = 40029;
        public static final int INVALID_REFRESH_TOKEN = 40030;

        public static final int APPSECRET_MISSING = 41004;
        public static final int OPENID_MISSING = 41009;
        public static final int APPID_MISSING = 41002;
        public static final int CODE_MISSING = 41008;
        public static final int ACCESSTOKEN_MISSING = 41001;
        public static final int REFRESH_TOKEN_MISSING = 41003;

        public static final int CODE_EXPERES = 42003;
        /**
         * By name, 42001 means the access token expired, and 42002 means the refresh token itself
         * expired.
         */
        public static final int REFRESH_TOKEN_EXPIRES = 42002;
        public static final int ACCESSTOKEN_EXPIRES = 42001;
    }

}
