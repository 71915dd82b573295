/*
 * Logs in through WeChat and Weibo from the login screen against the test cloud. Earlier links for
 * the two test identities are removed so the first login of each makes a new user. The share
 * configuration is parsed and awaited until WeChat login is enabled before the screen opens. A
 * second Weibo login then ends with result 201. The second test replaces the Weibo SSO handler so
 * authorization completes with an empty bundle, and it expects result 202.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.HetShareSDKConfigUtils;
import com.calsalio.skindetection.wxapi.WXEntryActivity;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.thirdlogin.SinaWeiboLogin;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CloudTestRunner.class)
public class ThirdLoginTest {

    /** WeChat's and Weibo's users log in; a first login goes on to the profile, a later one returns 201. */
    @Test
    public void logsInWithWeChatAndWeibo() {
        // Keys join a prefix and the provider's id; removing them makes each login below a first
        // login, whatever earlier tests left.
        AccountEndpoints.users.remove("1:" + AccountEndpoints.WX_UNIONID);
        AccountEndpoints.users.remove("2:" + SsoHandler.UID);
        Context app = RuntimeEnvironment.getApplication();
        HetShareSDKConfigUtils.getInstance(app).startParse();
        // The parse result is awaited through the database until the stored WeChat config reports
        // login enabled.
        MainLooper.await(() -> HetShareDBHelper.select(app, WXShareModel.class).isDoLogin());
        SharePreferencesUtil.putBoolean(app, "useThirdAccount", true);

        HetLoginActivity activity = Robolectric.setupActivity(HetLoginActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_thirdlogin).getVisibility());
        activity.findViewById(R.id.login_weixin).performClick();
        next(activity, WXEntryActivity.class);
        // A first login passes through WeChat's entry activity and then goes on from the login
        // activity to the profile screen.
        next(activity, SetPersonalInfoActivity.class);
        assertEquals("1", HetUserManager.getInstance().getUserModel().getType());
        assertEquals("WeChat user", HetUserManager.getInstance().getUserModel().getUserName());

        HetLoginActivity weibo = Robolectric.setupActivity(HetLoginActivity.class);
        weibo.findViewById(R.id.login_weibo).performClick();
        next(weibo, SetPersonalInfoActivity.class);
        assertEquals("Weibo user " + SsoHandler.UID, HetUserManager.getInstance().getUserModel().getUserName());

        // The Weibo user now exists, so this login finishes the screen instead of opening the
        // profile screen.
        HetLoginActivity again = Robolectric.setupActivity(HetLoginActivity.class);
        again.findViewById(R.id.login_weibo).performClick();
        MainLooper.await(again::isFinishing);
        assertEquals(201, shadowOf(again).getResultCode());
    }

    /** A Weibo answer without a valid token (and without a code) ends the login as failed. */
    @Test
    public void weiboAnswerWithoutATokenFailsTheLogin() {
        HetLoginActivity activity = Robolectric.setupActivity(HetLoginActivity.class);
        SinaWeiboLogin login = new SinaWeiboLogin(activity, "");
        // authorize answers on the spot with an empty bundle, so the result code is already set
        // when startSinaWeiboLogin returns and no wait is needed.
        login.setSinaSsoHandler(new SsoHandler(activity, null) {
            @Override
            public void authorize(WeiboAuthListener listener) {
                listener.onComplete(new Bundle());
            }
        });
        login.startSinaWeiboLogin(activity);
        assertEquals(202, shadowOf(activity).getResultCode());
    }
}
