package com.calsalio.thirdlogin.biz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.thirdlogin.SinaWeiboLogin;
import com.calsalio.thirdlogin.WeiXinLogin;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.model.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

@RunWith(CloudTestRunner.class)
public class HetThirdLoginApiTest {

    /** The answer, or "code: message" of the platform's error. */
    private static String answer(Observable<?> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        request.subscribe(new AbsAPICallback<Object>() {
            @Override
            public void onNext(Object result) {
                answer.set(String.valueOf(result));
            }

            @Override
            protected void onError(ApiException e) {
                answer.set(e.getCode() + ": " + e.getDisplayMessage());
            }
        });
        return MainLooper.await(answer::get);
    }

    /** J20: WeChat's one-time code gets a token once; a platform's error reaches the caller with its code and text. */
    @Test
    public void reportsThePlatformsErrors() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HetThirdLoginApi api = HetThirdLoginApi.getInstance();
        AtomicReference<String> unionid = new AtomicReference<>();
        api.accessToken(WeiXinLogin.WEIXIN_LOGIN_AUTH, "wx-app-id", "wx-app-secret", "code-20", "authorization_code", "", activity)
                .subscribe(auth -> unionid.set(auth.getUnionid()));
        assertEquals(AccountEndpoints.WX_UNIONID, MainLooper.await(unionid::get));

        assertEquals("40029: invalid code", answer(api.accessToken(WeiXinLogin.WEIXIN_LOGIN_AUTH, "wx-app-id", "wx-app-secret",
                "code-20", "authorization_code", "", activity)));
        assertEquals("21332: invalid_access_token", answer(api.getSinaUserInfo(SinaWeiboLogin.SINA_WEBO_INFO, "", "1", "", activity)));
    }
}
