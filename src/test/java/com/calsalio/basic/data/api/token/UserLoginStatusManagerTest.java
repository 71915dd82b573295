/*
 * Logs the account in and saves that token, then logs in again without saving the new token. Next
 * it starts the status daemon with 100 and waits for the "loginout" text posted through RxBus.
 */
package com.calsalio.basic.data.api.token;

import static org.junit.Assert.assertEquals;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class UserLoginStatusManagerTest {

    /** Once the account logs in on another device, the daemon posts "loginout" with the cloud's text. */
    @Test
    public void tellsTheAppWhenTheAccountLogsInElsewhere() {
        AuthModel auth = new AuthModel();
        auth.setAccessToken(Cloud.login("13700000001"));
        TokenManager.getInstance().setAuthModel(auth);
        // This second login's token is never saved. It is the login made on another device that
        // the daemon must notice.
        Cloud.login("13700000001");
        RxManage listener = new RxManage();
        AtomicReference<Object> told = new AtomicReference<>();
        listener.on("loginout", told::set);
        UserLoginStatusManager daemon = new UserLoginStatusManager();
        try {
            daemon.startUserStatusDaemon(100);
            assertEquals("The account has logged in on another device", MainLooper.await(told::get));
        } finally {
            daemon.onTerminate();
            listener.clear();
            TokenManager.getInstance().clearAuth();
        }
    }
}
