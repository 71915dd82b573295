package com.calsalio.basic.data.api.login;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * Remembers the account that last logged in, for the login form.
 */
public class LoginCache {
    private static final LoginCache instance = new LoginCache();

    public static LoginCache getInstance() {
        return instance;
    }

    public void save(String identify, String pass) {
        // Stored under the key loginAccount; each save replaces the account saved before.
        SharePreferencesUtil.putString(AppDelegate.getAppContext(), "loginAccount", identify);
    }
}
