/*
 * Drives the account-safety screen with Robolectric against a fake cloud. row reads the right-hand
 * text of an ItemView. One test checks the rows shown for a phone user and for a user whose type
 * is set to "1". The other walks from the e-mail row through the password check, the address and
 * the code back to the screen, then checks the stored profile and account.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivityTest.enterCode;
import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;
import com.calsalio.test.Screens;
import com.calsalio.ui.sdk.ItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CloudTestRunner.class)
public class HetAccountSafeActivityTest {

    @After
    public void close() {
        // Closes the screens a test opened, after each test.
        Screens.close();
    }

    private static String row(HetAccountSafeActivity activity, int id) {
        return ((ItemView) activity.findViewById(id)).getRightText();
    }

    /** The bound phone, the unbound e-mail and the change-password row; a WeChat user has no password to change. */
    @Test
    public void showsTheAccounts() {
        LoggedIn.as("13800000091");
        HetAccountSafeActivity activity = Robolectric.setupActivity(HetAccountSafeActivity.class);
        // The phone row is filled in later, so it is awaited rather than read at once.
        MainLooper.await(() -> "13800000091".equals(row(activity, R.id.account_safe_mobile)));
        assertEquals(activity.getString(R.string.login_func_unbind), row(activity, R.id.accountsafe_email));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accountsafe_changepwd).getVisibility());

        HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
        // The type is changed on the stored user model, and a new screen is set up to read it.
        user.setType("1");
        HetUserManager.getInstance().setUserModel(user);
        HetAccountSafeActivity wechat = Robolectric.setupActivity(HetAccountSafeActivity.class);
        assertEquals(View.GONE, wechat.findViewById(R.id.accountsafe_changepwd).getVisibility());
        assertEquals(View.VISIBLE, wechat.findViewById(R.id.account_bind_info).getVisibility());
    }

    /** A phone user checks the password, then binds an e-mail address with the code sent to it. */
    @Test
    public void bindsAnEmail() {
        LoggedIn.as("13800000111");
        HetAccountSafeActivity activity = Robolectric.setupActivity(HetAccountSafeActivity.class);
        activity.findViewById(R.id.accountsafe_email).performClick();
        SetPwdActivity password = next(activity, SetPwdActivity.class);
        ((EditText) password.findViewById(R.id.et_password)).setText(LoggedIn.PASSWORD);
        // The current password is checked before an address can be bound.
        password.findViewById(R.id.btn_next).performClick();
        BindAccountActivity bind = next(password, BindAccountActivity.class);
        ((EditText) bind.findViewById(R.id.bind_account)).setText("carl@example.com");
        bind.findViewById(R.id.bind_next).performClick();
        InputVerycodeActivity code = next(bind, InputVerycodeActivity.class);
        // The code step reuses the register test's helper, with the bind purpose and the new
        // address.
        enterCode(code, "bind:", "carl@example.com");

        // Finishing the code step returns to the account-safety screen.
        HetAccountSafeActivity again = next(code, HetAccountSafeActivity.class);
        MainLooper.await(() -> "carl@example.com".equals(row(again, R.id.accountsafe_email)));
        assertEquals("carl@example.com", AccountEndpoints.user("13800000111").profile.get("email"));
        // The e-mail account is stored with the MD5 of the same password that was checked.
        assertEquals(Cloud.md5(LoggedIn.PASSWORD), BasicEndpoints.accounts.get("carl@example.com"));
        assertEquals("", SharePreferencesUtil.getString(code, "bind_pwd")); // the password is never written to disk
    }
}
