/*
 * Calls LoginModel.logout twice with the same saved token and records each outcome. The first call
 * must succeed with code 0, and the request the cloud recorded must carry the appId, that token
 * and a timestamp close to the test's clock. The second call must fail as an ApiException with the
 * NO_ACCESS_TOKEN code and the text asking the user to log in again.
 */
package com.calsalio.basic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.data.api.login.LoginModel;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class BaseRetrofitTest {

    /**
     * B9-B11, B13: a model's request carries appId, token, server timestamp and sign to the cloud;
     * its answer is parsed, and a refusal reaches the caller as an ApiException with its code.
     */
    @Test
    public void signedRequestWithTokenIsAnsweredOrRefused() {
        AuthModel auth = new AuthModel();
        auth.setAccessToken(Cloud.login("13900000001"));
        TokenManager.getInstance().setAuthModel(auth);
        LoginModel model = new LoginModel();

        AtomicReference<Object> result = new AtomicReference<>();
        // onNext and onError both store into one reference, so await returns whichever comes first
        // and the cast in the assert shows which kind it was.
        model.logout().subscribe(result::set, result::set);
        assertEquals(0, ((ApiResult<?>) MainLooper.await(result::get)).getCode());
        Cloud.Request seen = Cloud.last("/v1/account/loginOut/");
        assertEquals(Cloud.APP_ID, seen.get("appId"));
        assertEquals(auth.getAccessToken(), seen.get("accessToken"));
        // The timestamp must be within 60 s of the local clock; for example, 1500 ms of skew
        // passes.
        assertTrue(Math.abs(Long.parseLong(seen.get("timestamp")) - System.currentTimeMillis()) < 60000);

        // Resetting to null stops await from handing back the first call's ApiResult.
        result.set(null);
        model.logout().subscribe(result::set, result::set);
        // If this second call was answered rather than refused, the cast throws
        // ClassCastException.
        ApiException refused = (ApiException) MainLooper.await(result::get);
        assertEquals(Cloud.NO_ACCESS_TOKEN, refused.getCode());
        assertEquals("Please log in again", refused.getMessage());
        // Clearing the saved auth keeps later tests in the same process from starting logged in.
        TokenManager.getInstance().clearAuth();
    }
}
