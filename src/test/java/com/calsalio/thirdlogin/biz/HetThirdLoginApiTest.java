/*
 * Calls HetThirdLoginApi's WeChat, Sina Weibo and account-relation requests against the cloud
 * CloudTestRunner starts, checking both the answers and how platform errors reach subscribers.
 * answer subscribes with the library's AbsAPICallback and turns either outcome into one string, so
 * each error case takes one assertion. A WeChat code is exchanged for a token. The token and its
 * refresh token are then checked, renewed and swapped, to show that each is rejected where the
 * other belongs.
 */
package com.calsalio.thirdlogin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;
import com.calsalio.test.SignedIn;
import com.calsalio.thirdlogin.SinaWeiboLogin;
import com.calsalio.thirdlogin.WeiXinLogin;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.WXAuthModel;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

@RunWith(CloudTestRunner.class)
public class HetThirdLoginApiTest {

    /** The answer, or "code: message" of the platform's error. */
    private static String answer(Observable<?> request) {
        // The AtomicReference holds the outcome written on the callback thread; await polls it,
        // returns once it is non-null, and fails after 10 s if no callback fires.
        AtomicReference<String> answer = new AtomicReference<>();
        request.subscribe(new AbsAPICallback<Object>() {
            @Override
            public void onNext(Object result) {
                answer.set(String.valueOf(result));
            }

            @Override
            protected void onError(ApiException e) {
                // Errors keep the platform's numeric code and display text, so 40029 and "invalid
                // code" become "40029: invalid code".
                answer.set(e.getCode() + ": " + e.getDisplayMessage());
            }
        });
        return MainLooper.await(answer::get);
    }

    /** WeChat's one-time code gets a token once; a platform's error reaches the caller with its code and text. */
    @Test
    public void reportsThePlatformsErrors() {
        // Each request takes an activity, and a bare Activity set up by Robolectric serves for
        // that.
        Activity activity = Robolectric.setupActivity(Activity.class);
        HetThirdLoginApi api = HetThirdLoginApi.getInstance();
        AtomicReference<String> unionid = new AtomicReference<>();
        // The first exchange of code-20 succeeds, and its unionid must match the one the cloud
        // issues for WeChat.
        api.accessToken(WeiXinLogin.WEIXIN_LOGIN_AUTH, "wx-app-id", "wx-app-secret", "code-20", "authorization_code", "", activity)
                .subscribe(auth -> unionid.set(auth.getUnionid()));
        assertEquals(AccountEndpoints.WX_UNIONID, MainLooper.await(unionid::get));

        // Exchanging code-20 a second time must fail, because the code can be used only once.
        assertEquals("40029: invalid code", answer(api.accessToken(WeiXinLogin.WEIXIN_LOGIN_AUTH, "wx-app-id", "wx-app-secret",
                "code-20", "authorization_code", "", activity)));
        // A Sina user-info call with an empty token must reach the caller as the platform's 21332
        // error.
        assertEquals("21332: invalid_access_token", answer(api.getSinaUserInfo(SinaWeiboLogin.SINA_WEBO_INFO, "", "1", "", activity)));
    }

    /** WeChat checks a token it issued and renews it for its refresh token; the cloud relates a third-party id to an account by its password. */
    @Test
    public void checksAndRenewsTokensAndRelatesAnAccount() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HetThirdLoginApi api = HetThirdLoginApi.getInstance();
        AtomicReference<WXAuthModel> auth = new AtomicReference<>();
        api.accessToken(WeiXinLogin.WEIXIN_LOGIN_AUTH, "wx-app-id", "wx-app-secret", "code-21", "authorization_code", "", activity)
                .subscribe(auth::set);
        // The refresh token is read from the model's JSON form under the key refresh_token.
        String refreshToken = new Gson().toJsonTree(MainLooper.await(auth::get)).getAsJsonObject().get("refresh_token").getAsString();
        // Clearing the reference makes the next await wait for the renewed model instead of
        // returning the first one.
        auth.set(null);
        api.refresh_accessToken(HetThirdLoginConstant.WeiXin.REFRESH_TOKEN, "wx-app-id", refreshToken, "", activity).subscribe(auth::set);
        WXAuthModel renewed = MainLooper.await(auth::get);
        // WeChat answers a check with errcode 0 "ok", which the converter hands on as an error of code 0.
        assertEquals("0: ok", answer(api.auth(HetThirdLoginConstant.WeiXin.AUTH, renewed.getAccess_token(), renewed.getOpenid(), "", activity)));
        // Checking the refresh token as if it were an access token is refused with 40014.
        assertEquals("40014: invalid access_token", answer(api.auth(HetThirdLoginConstant.WeiXin.AUTH, refreshToken, renewed.getOpenid(), "", activity)));
        // In the same way, the access token used as a refresh token is refused with 40030.
        assertEquals("40030: invalid refresh_token", answer(api.refresh_accessToken(HetThirdLoginConstant.WeiXin.REFRESH_TOKEN, "wx-app-id",
                renewed.getAccess_token(), "", activity)));

        // SignedIn registers the account with the password "secret", which LoggedIn.PASSWORD
        // repeats, so the relation's password check can pass.
        SignedIn.as("13800002111");
        AtomicReference<Integer> code = new AtomicReference<>();
        api.relate(HetThirdLoginConstant.RequestURL.RELATE, "wx-relate-2111", "1", "13800002111", LoggedIn.PASSWORD, "", activity)
                .subscribe(result -> code.set(result.getCode()));
        // A result code of 0 is what the relation must return here.
        assertEquals(0, (int) MainLooper.await(code::get));
        // After relating, the cloud files the very same user object under the key type:third-party
        // id, here 1:wx-relate-2111.
        assertSame(AccountEndpoints.user("13800002111"), AccountEndpoints.users.get("1:wx-relate-2111"));
    }
}
