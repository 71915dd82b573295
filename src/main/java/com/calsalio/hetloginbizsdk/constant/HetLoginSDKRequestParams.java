/*
 * Form field names sent with login SDK requests; the Java names can change freely, but the string
 * values must stay as the server expects them.
 */
package com.calsalio.hetloginbizsdk.constant;

public final class HetLoginSDKRequestParams {
    // 用户账号
    public static final String ACCOUNT = "account";
    // 操作密码
    public static final String PASSWORD = "password";
    // 操作验证码
    public static final String CODE = "code";
    // 操作的类型， 参考HetLoginSDKConstant->FROM_XXXX
    public static final String TYPE = "type";
    // 修改旧密码
    public static final String OLD_PWD = "oldPassword";
    // 请求个人信息时，作为扩展字段
    public static final String RADOM = "random";
    // 图片字段
    public static final String AVATAR = "avatar";

    /**
     * Field names for profile data, grouped under UserInfo.
     */
    public static class UserInfo {
        public static final String USERNAME = "userName";
        public static final String SEX = "sex";
        public static final String HEIGHT = "height";
        public static final String WEIGHT = "weight";
        public static final String BIRTHDAY = "birthday";
        public static final String CITY = "city";

    }

}
