/*
 * Drives the account-bind presenter through its three calls against the test cloud and checks each
 * callback the view receives. A small recording view keeps only the latest message. The test
 * checks the password first, then asks for a code for the new phone, then binds the phone with the
 * code the cloud stored under the bind key. Finally it reads the phone from the user's cloud
 * profile.
 */
package com.calsalio.hetloginbizsdk.presenter;

import static org.junit.Assert.assertEquals;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class AccountBindPresenterTest {

    /** What the presenter told its view last. */
    private static final class View implements AccountBindContract.IAccountBindView {
        /**
         * Holds the last callback as a short label, in an AtomicReference so a callback can set it
         * and the test can take it without extra locking.
         */
        final AtomicReference<String> told = new AtomicReference<>();

        public void getVeriCodeSuccess() {
            told.set("code sent");
        }

        public void onCheckPasswordSuccess() {
            told.set("password right");
        }

        public void setAccountSuccess() {
            told.set("bound");
        }

        /**
         * Records only the HTTP code, so a failing step shows up in the assertion as that number
         * instead of the expected label.
         */
        public void onFailure(int httpErrorCode, String errorCode) {
            told.set(String.valueOf(httpErrorCode));
        }

        /**
         * Takes and clears the label inside the awaited supplier, so each call waits for a fresh
         * callback rather than returning one an earlier assertion already saw.
         */
        String next() {
            return MainLooper.await(() -> told.getAndSet(null));
        }
    }

    /** The account-bind presenter, with its model, checks the password and binds a new phone to the account with the code sent to it. */
    @Test
    public void bindsAPhoneToTheAccount() {
        LoggedIn.as("bind@example.com");
        View view = new View();
        AccountBindPresenter presenter = new AccountBindPresenter();
        presenter.setVM(view, new AccountBindApi());

        presenter.checkPassword(LoggedIn.PASSWORD);
        assertEquals("password right", view.next());
        presenter.getVeryCode("13800002101");
        assertEquals("code sent", view.next());
        // The code is read from the cloud's code map under the key bind: plus the phone, the same
        // number getVeryCode asked a code for.
        presenter.setAccount("13800002101", "", AccountEndpoints.codes.get("bind:13800002101"));
        assertEquals("bound", view.next());
        assertEquals("13800002101", AccountEndpoints.user("bind@example.com").profile.get("phone"));
    }
}
