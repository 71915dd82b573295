/*
 * Shared constants for the login SDK: integer codes naming which verification flow a request
 * serves, city-type codes, login-method codes, default profile values and key names. The
 * login-method codes are strings rather than ints, so they are compared as text, not numerically.
 */
package com.calsalio.hetloginbizsdk.constant;

public final class HetLoginSDKConstant {
    // 注册用手机 1
    public static final int FROM_REG_MOBILE = 1;
    // 注册用邮箱 2
    public static final int FROM_REG_EMAIL = 2;
    // 找回密码用手机 3
    public static final int FROM_FIND_MOBILE = 3;
    // 找回密码用邮箱 4
    public static final int FROM_FIND_EMAIL = 4;
    // 修改手机号码 5
    public static final int FROM_CHANGE_MOBILE = 5;
    // 修改邮箱 6
    public static final int FROM_CHANGE_EMAIL = 6;
    // 绑定手机 7
    public static final int FROM_BIND_MOBILE = 7;
    // 绑定邮箱 8
    public static final int FROM_BIND_EMAIL = 8;
    // 用户信息所在的城市类型 - 中国城市
    public static final int USER_CHINESE_CITY = 0;
    // 用户信息所在的城市类型 - 国外城市
    public static final int USER_COUNTRY_STATE = 1;
    /**
     * Plain key names; code that reads these keys must use the same string values.
     */
    public static final String TYPE = "type";
    public static final String LOGIN_ACCOUNT = "loginAccount";
    public static final String ACCOUNT = "account";
    public static final String IS_THIRD_LOGIN = "isThirdLogin";
    // 登录方式 - 微信
    public static final String LOGIN_WEIXIN = "1";
    // 登录方式 - 微博
    public static final String LOGIN_WEIBO = "2";
    // 登录方式 - 手机
    public static final String LOGIN_MOBILE = "3";
    // 登录方式 - 邮箱
    public static final String LOGIN_EMAIL = "4";
    /**
     * Default profile values, all held as strings; the birthday uses a year-month-day pattern.
     */
    public static final String DEF_BIRTHDAY = "1990-01-01";
    public static final String DEF_HEIGHT = "163";
    public static final String DEF_WEIGHT = "48000";
    public final static String LOGIN_TYPE = "loginType";
    public final static String RADOM = "radom";
    /**
     * Preference keys, grouped so callers write SP_Key.SP_USE_EMAIL and so on.
     */
    public static class SP_Key {
        // 绑定时传递try登录的账户信息
        public static final String SP_BIND_PWD = "bind_pwd";
        // 储存用户登录的是邮箱
        public static final String SP_USE_EMAIL = "userEmail";
        // 储存用户登录的是第三方账户，json格式
        public static final String SP_USE_THIRD_ACCOUNT = "useThirdAccount";
    }

    /**
     * Names for avatar storage: a folder name plus two file names for the image before and after
     * cropping.
     */
    public static final class Dir {
        // 保存头像的目录名
        public static final String AVATAR_DIR_NAME = "Avatar";
        // 头像临时保存的名字
        public static final String AVATAR_TEMP_NAME = "temp.jpg";
        // 头像裁剪完成后保存的名字
        public static final String AVATAR_CROP_NAME = "crop.jpg";
    }
}
