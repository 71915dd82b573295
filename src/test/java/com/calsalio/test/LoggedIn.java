package com.calsalio.test;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.google.gson.Gson;

/**
 * A test's phone or e-mail user signed in as the password login leaves it: with the profile the
 * cloud has for it stored by the login SDK too.
 */
public final class LoggedIn {
    /** The password SignedIn registers. */
    public static final String PASSWORD = "secret";

    public static HetUserInfoBean as(String account) {
        // Registers and logs in first; the profile is then read from the cloud for that account.
        SignedIn.as(account);
        // The JSON round trip turns the cloud's profile into the SDK's bean, field by JSON name.
        HetUserInfoBean user = new Gson().fromJson(new Gson().toJson(AccountEndpoints.user(account).profile), HetUserInfoBean.class);
        // An account containing "@" is taken as an e-mail and gets type "4"; any other gets "3".
        user.setType(account.contains("@") ? "4" : "3");
        HetUserManager.getInstance().setUserModel(user);
        return user;
    }
}
