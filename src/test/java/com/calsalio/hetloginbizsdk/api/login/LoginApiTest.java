/*
 * Logs a user in with LoggedIn.as, subscribes to the "logout_success" event, then checks that
 * LoginApi.logout clears the login flag, the in-memory user and the stored HetUserInfoBean row.
 * The event arrives later, so it is awaited last.
 */
package com.calsalio.hetloginbizsdk.api.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class LoginApiTest {

    /** Logout ends the login, drops the stored user and tells the app. */
    @Test
    public void logsOut() {
        LoggedIn.as("13800000021");
        AtomicReference<Object> loggedOut = new AtomicReference<>();
        RxManage.getInstance().register("logout_success", loggedOut::set);
        assertTrue(LoginApi.isLogin());

        LoginApi.logout();
        assertFalse(LoginApi.isLogin());
        assertNull(HetUserManager.getInstance().getUserModel());
        // ActiveAndroid's executeSingle returns null once no user row is stored.
        assertNull(new Select().from(HetUserInfoBean.class).executeSingle());
        MainLooper.await(loggedOut::get);
    }
}
