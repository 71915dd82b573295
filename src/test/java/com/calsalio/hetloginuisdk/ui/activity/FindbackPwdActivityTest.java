/*
 * Follows the forgotten-password path from the login screen. An unregistered number is refused
 * with a toast. A registered one goes through code entry and a new password and lands back on the
 * login screen. The account's stored hash is put into the test cloud first. Each screen is reached
 * with next() from the one before it, and the registration test's code helper is reused with the
 * password: flow key.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivityTest.enterCode;
import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.test.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(CloudTestRunner.class)
public class FindbackPwdActivityTest {

    /**
     * JUnit runs this after every test, even after a failure, so the screens opened along the way
     * are closed.
     */
    @After
    public void close() {
        Screens.close();
    }

    /** An unregistered number is told so; a registered one gets a code and sets a new password. */
    @Test
    public void setsANewPassword() {
        BasicEndpoints.accounts.put("13800000051", Cloud.md5("secret51"));
        HetLoginActivity login = Robolectric.setupActivity(HetLoginActivity.class);
        login.findViewById(R.id.tv_findpass).performClick();
        FindbackPwdActivity activity = next(login, FindbackPwdActivity.class);
        // Runs the tasks queued on the main looper so the new screen's start-up work is done
        // before its fields are used.
        shadowOf(Looper.getMainLooper()).idle();
        EditText account = activity.findViewById(R.id.et_register_account);
        account.setText("13800000059");
        activity.findViewById(R.id.btn_next).performClick();
        // Waits on the toast text because the registration check is answered by the cloud, not at
        // once.
        MainLooper.await(() -> "The phone 13800000059 is not registered".equals(ShadowToast.getTextOfLatestToast()));

        account.setText("13800000051");
        activity.findViewById(R.id.btn_next).performClick();
        InputVerycodeActivity code = next(activity, InputVerycodeActivity.class);
        enterCode(code, "password:", "13800000051");
        SetPwdActivity password = next(code, SetPwdActivity.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("new12345");
        password.findViewById(R.id.btn_next).performClick();
        // The login screen reopens with the account filled in, and the cloud now holds the new
        // password's hash.
        HetLoginActivity again = next(password, HetLoginActivity.class);
        assertEquals("13800000051", ((EditText) again.findViewById(R.id.edt_input_phone_login)).getText().toString());
        assertEquals(Cloud.md5("new12345"), BasicEndpoints.accounts.get("13800000051"));
    }
}
