/*
 * Tries three logins on the login screen against an account put into the test cloud: with no
 * password, with a wrong one and with the right one. A bus listener registered before the screen
 * opens records the login-success event. The last steps check the activity's result, the user
 * model's type, the saved account and that event.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class HetLoginActivityTest {

    /** An empty password is refused before any request, a wrong one by the cloud; the right one logs in. */
    @Test
    public void logsInWithThePassword() {
        BasicEndpoints.accounts.put("13800000011", Cloud.md5("secret11"));
        AtomicReference<Object> loggedIn = new AtomicReference<>();
        // Registered first so that an event sent during the final login is not missed.
        RxManage.getInstance().register("login_success ", loggedIn::set);
        HetLoginActivity activity = Robolectric.setupActivity(HetLoginActivity.class);
        ((EditText) activity.findViewById(R.id.edt_input_phone_login)).setText("13800000011");
        EditText password = activity.findViewById(R.id.edt_input_pass_login);

        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.login_input_pwd), ShadowToast.getTextOfLatestToast());
        // Either no login request was recorded or the last one was for another account, so the
        // empty password was stopped before reaching the cloud.
        assertTrue(Cloud.last("/v1/account/login") == null || !"13800000011".equals(Cloud.last("/v1/account/login").get("account")));

        password.setText("secret00");
        activity.findViewById(R.id.btn_login).performClick();
        // A wrong password waits for the cloud's error toast, and no user model may be stored
        // afterwards.
        MainLooper.await(() -> activity.getString(R.string.login_error_code_100021500).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(HetUserManager.getInstance().getUserModel());

        password.setText("secret11");
        activity.findViewById(R.id.btn_login).performClick();
        // The activity finishing marks the successful login, and only then are its result and
        // stored state read.
        MainLooper.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3", HetUserManager.getInstance().getUserModel().getType());
        assertEquals("13800000011", SharePreferencesUtil.getString(activity, "loginAccount"));
        // The event is awaited rather than read at once, so it may arrive after the activity has
        // finished.
        MainLooper.await(loggedIn::get);
    }
}
