package com.calsalio.test;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.google.gson.Gson;

/**
 * A registered phone or e-mail account logged in, as the password login leaves it: the cloud's
 * token held and the user's profile stored.
 */
public final class LoggedIn {
    public static final String PASSWORD = "secret12";

    public static HetUserInfoBean as(String account) {
        BasicEndpoints.accounts.put(account, Cloud.md5(PASSWORD));
        AuthModel auth = new AuthModel();
        auth.setAccessToken(Cloud.login(account));
        TokenManager.getInstance().setAuthModel(auth);
        HetUserInfoBean user = new Gson().fromJson(new Gson().toJson(AccountEndpoints.user(account).profile), HetUserInfoBean.class);
        user.setType(account.contains("@") ? "4" : "3");
        HetUserManager.getInstance().setUserModel(user);
        return user;
    }
}
