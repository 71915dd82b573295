package com.calsalio.hetloginbizsdk.utils;

import com.calsalio.basic.utils.Validator;

/**
 * Tells what kind of account a user typed: the app's forms of account names.
 */
public class HetLoginSDKStringUtils {

    /**
     * Both checks belong to Validator; this class only names them for the login forms.
     */
    public static boolean isEmail(String text) {
        return Validator.isEmail(text);
    }

    public static boolean isPhoneNum(String text) {
        return Validator.isMobile(text);
    }
}
