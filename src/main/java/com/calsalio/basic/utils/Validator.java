package com.calsalio.basic.utils;

import java.util.regex.Pattern;

/**
 * Forms of account names: e-mail address, mobile number.
 */
public class Validator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits. A number with a
     * +86 prefix fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
