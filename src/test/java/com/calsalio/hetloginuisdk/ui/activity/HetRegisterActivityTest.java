/*
 * Registers a new account through the screens twice, once by phone and once by e-mail, against the
 * test cloud. The phone path goes from the login screen to the form, then to code entry, where a
 * wrong code is refused before the right one is typed. It then sets a password and ends logged in
 * on the profile screen. The e-mail path checks that a code is stored for a new address, and that
 * an address already in the cloud leads to the login screen with the address filled in. enterCode
 * is shared with the forgotten-password test.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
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
public class HetRegisterActivityTest {

    /**
     * Runs after each test, whether it failed or not, to close the screens opened with next().
     */
    @After
    public void close() {
        Screens.close();
    }

    /** Types the code the cloud sent to the account and goes on. */
    static void enterCode(InputVerycodeActivity activity, String flow, String account) {
        ((EditText) activity.findViewById(R.id.getvirycode_input)).setText(AccountEndpoints.codes.get(flow + account));
        // The code map is keyed by the flow prefix joined to the account, so register: plus a
        // phone gives the code the cloud stored for that registration.
        activity.findViewById(R.id.getverifycode_next).performClick();
    }

    /** A phone number is registered with a code and a password, which then logs in. */
    @Test
    public void registersByPhone() {
        HetLoginActivity login = Robolectric.setupActivity(HetLoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        HetRegisterActivity activity = next(login, HetRegisterActivity.class);
        // Lets the main looper finish the new screen's queued start-up work before its fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_register_account)).setText("13800000041");
        ((CheckBox) activity.findViewById(R.id.cb_user_guide)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();

        InputVerycodeActivity code = next(activity, InputVerycodeActivity.class);
        ((EditText) code.findViewById(R.id.getvirycode_input)).setText("000000x");
        // A code that cannot match is submitted first, and the wait is on the cloud's error toast,
        // so the screen stays open for the right code.
        code.findViewById(R.id.getverifycode_next).performClick();
        MainLooper.await(() -> code.getString(R.string.login_error_code_100021301).equals(ShadowToast.getTextOfLatestToast()));
        enterCode(code, "register:", "13800000041");

        SetPwdActivity password = next(code, SetPwdActivity.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("abc12345");
        password.findViewById(R.id.btn_next).performClick();
        // Reaching the profile screen means registration also logged the user in; the asserts
        // below confirm this along with the stored hash.
        next(password, SetPersonalInfoActivity.class);
        assertTrue(LoginApi.isLogin());
        assertEquals("3", HetUserManager.getInstance().getUserModel().getType());
        assertEquals(Cloud.md5("abc12345"), BasicEndpoints.accounts.get("13800000041"));
    }

    /** An e-mail address is sent a code; one already registered leads to the login screen. */
    @Test
    public void registersByEmail() {
        Bundle extras = new Bundle();
        // Index 1 is put into the extras before setup, and the test then fills the e-mail form's
        // fields rather than the phone form's.
        extras.putInt("index", 1);
        HetRegisterActivity activity = Robolectric.buildActivity(HetRegisterActivity.class,
                new Intent().putExtras(extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText account = activity.findViewById(R.id.etRegisterAccount);
        account.setText("ann@example.com");
        ((CheckBox) activity.findViewById(R.id.read_user_guide)).setChecked(true);
        activity.findViewById(R.id.btn_reg_email_next).performClick();
        next(activity, InputVerycodeActivity.class);
        // Only the stored code is checked here; the code-entry screen opened for the new address
        // is left open.
        assertTrue(AccountEndpoints.codes.containsKey("register:ann@example.com"));

        // An address already in the cloud is sent to the login screen instead of getting a code.
        BasicEndpoints.accounts.put("bob@example.com", Cloud.md5("secret12"));
        account.setText("bob@example.com");
        activity.findViewById(R.id.btn_reg_email_next).performClick();
        HetLoginActivity login = next(activity, HetLoginActivity.class);
        assertEquals("bob@example.com", ((EditText) login.findViewById(R.id.edt_input_phone_login)).getText().toString());
    }
}
