/*
 * Walks a phone user's account-bind list through binding and then unbinding WeChat against the
 * test cloud. Each step clicks the WeChat row and waits until the row's right-hand text changes.
 * It then checks the cloud's user map, whose keys join a prefix and the WeChat union id.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.skindetection.wxapi.WXEntryActivity;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;
import com.calsalio.ui.sdk.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CloudTestRunner.class)
public class AccountBindListActivityTest {

    /** The phone user binds the WeChat account, which the list then shows, and unbinds it again. */
    @Test
    public void bindsAndUnbindsWeChat() {
        LoggedIn.as("13800000131");
        // Written before setupActivity, so the activity already sees the preference when it is
        // created.
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "useThirdAccount", true);
        AccountBindListActivity activity = Robolectric.setupActivity(AccountBindListActivity.class);
        ItemView wechat = activity.findViewById(R.id.account_bind_weixin);
        // The text the WeChat row shows while nothing is bound; the later waits compare against
        // it.
        String unbound = activity.getString(R.string.login_func_unbind);
        // Waiting for the mobile row to show the phone makes sure the bind list has loaded before
        // the WeChat row is read.
        MainLooper.await(() -> "13800000131".equals(((ItemView) activity.findViewById(R.id.account_bind_mobile)).getRightText()));
        assertEquals(unbound, wechat.getRightText());

        wechat.performClick();
        next(activity, WXEntryActivity.class);
        MainLooper.await(() -> !unbound.equals(wechat.getRightText()));
        // The same user object must now be found under the WeChat key, so the bind linked this
        // account rather than creating a new user.
        assertEquals(AccountEndpoints.user("13800000131"), AccountEndpoints.users.get("1:" + AccountEndpoints.WX_UNIONID));

        wechat.performClick();
        // A second click on a bound row opens a dialog, and its unbind button removes the link.
        ShadowDialog.getLatestDialog().findViewById(R.id.unbind).performClick();
        MainLooper.await(() -> unbound.equals(wechat.getRightText()));
        assertFalse(AccountEndpoints.users.containsKey("1:" + AccountEndpoints.WX_UNIONID));
    }
}
