/*
 * Changes the logged-in user's password through the form, then proves the change by logging in
 * with the login API directly. The first attempt uses a wrong current password and waits for the
 * error text on the form. The second uses the real one and waits for the screen to finish before
 * trying both passwords.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * Types the same new password into both the new and the confirm fields, so a mismatch cannot
     * be what fails, then submits.
     */
    private static void fill(ChangePwdActivity activity, String old, String password) {
        ((EditText) activity.findViewById(R.id.change_pwd_older)).setText(old);
        ((EditText) activity.findViewById(R.id.change_pwd_newpwd)).setText(password);
        ((EditText) activity.findViewById(R.id.change_pwd_newpwd_confirm)).setText(password);
        activity.findViewById(R.id.change_pwd_submit).performClick();
    }

    /** The code of a login with the password: 0, or the cloud's refusal. */
    private static int login(ChangePwdActivity activity, String password) {
        LoginApi api = new LoginApi();
        api.setContext(activity);
        AtomicReference<Integer> code = new AtomicReference<>();
        // Success stores the result's code and failure stores the ApiException's code; the cast
        // means an error of any other type would throw inside the callback.
        api.login("", "13800000101", password).subscribe(result -> code.set(result.getCode()),
                e -> code.set(((ApiException) e).getCode()));
        return MainLooper.await(code::get);
    }

    /** A wrong current password is told on the form; after a change the old password no longer logs in, the new one does. */
    @Test
    public void changesThePassword() {
        LoggedIn.as("13800000101");
        ChangePwdActivity activity = Robolectric.setupActivity(ChangePwdActivity.class);
        fill(activity, "wrong123", "abc12345");
        TextView result = activity.findViewById(R.id.change_pwd_result);
        MainLooper.await(() -> activity.getString(R.string.login_error_code_100021500).equals(result.getText().toString()));

        fill(activity, LoggedIn.PASSWORD, "abc12345");
        // The activity finishing is the sign, awaited here, that the change went through.
        MainLooper.await(activity::isFinishing);
        // The old password now gets the same refusal code the form showed for a wrong password.
        assertEquals(100021500, login(activity, LoggedIn.PASSWORD));
        assertEquals(0, login(activity, "abc12345"));
    }
}
