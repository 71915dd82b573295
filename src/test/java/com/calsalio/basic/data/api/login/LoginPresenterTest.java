/*
 * Registers an account, stored with the MD5 of its password, at the test cloud endpoints. It then
 * calls the presenter's login first with a wrong password and then with the right one, on the
 * LoginActivity from BaseActivityTest, and reads each outcome from the screen's fields. After a
 * successful login it checks that the loading dialog was dismissed and the token saved. Finally it
 * logs out through the model and checks the cloud got that same token.
 */
package com.calsalio.basic.data.api.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.calsalio.basic.base.BaseActivityTest.LoginActivity;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class LoginPresenterTest {

    /**
     * A registered account logs in with its password, not with another, and logs out; the
     * login request shows its loading dialog while it runs.
     */
    @Test
    public void logsInAndOut() {
        BasicEndpoints.accounts.put("13800000001", Cloud.md5("secret1"));
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        activity.mPresenter.login("13800000001", "wrong");
        // The cloud's refusal text reaches the screen through loginFailed.
        assertEquals("Wrong password", MainLooper.await(() -> activity.failed));

        activity.mPresenter.login("13800000001", "secret1");
        MainLooper.await(() -> activity.succeeded);
        // The latest dialog is the ProgressDialog the login opened. It must be closed once the
        // request has ended.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TokenManager.getInstance().isLogin());
        String token = TokenManager.getInstance().getAuthModel().getAccessToken();

        AtomicReference<ApiResult<String>> out = new AtomicReference<>();
        activity.mModel.logout().subscribe(out::set);
        assertEquals(0, MainLooper.await(out::get).getCode());
        // Cloud.last gives the latest recorded request for the path, which must carry the token
        // that login saved.
        assertEquals(token, Cloud.last("/v1/account/loginOut/").get("accessToken"));
        TokenManager.getInstance().clearAuth();
    }
}
