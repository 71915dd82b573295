package com.calsalio.test;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;

/**
 * A test's user: registered with the cloud stand-in and logged in, its token kept by the app.
 */
public final class SignedIn {

    /** @return the user's id on the cloud */
    public static String as(String account) {
        // The password is registered as its Cloud.md5 hash, the same "secret" as
        // LoggedIn.PASSWORD.
        BasicEndpoints.accounts.put(account, Cloud.md5("secret"));
        AuthModel auth = new AuthModel();
        auth.setAccessToken(Cloud.login(account));
        TokenManager.getInstance().setAuthModel(auth);
        // Derived from the account's String hash, so repeated calls for one account give the same
        // id.
        return String.valueOf(Math.abs(account.hashCode()));
    }
}
