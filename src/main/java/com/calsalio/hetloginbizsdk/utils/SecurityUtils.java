package com.calsalio.hetloginbizsdk.utils;

import com.calsalio.basic.utils.MD5;

/**
 * The password as registration sends it: the hash the cloud stores, which login, reset, change and
 * bind send (or hash again) too.
 */
public class SecurityUtils {

    /**
     * Changing the hash would stop passwords from matching the hash the cloud stores.
     */
    public static String encrypt(String password) {
        return MD5.encrypt(password);
    }
}
