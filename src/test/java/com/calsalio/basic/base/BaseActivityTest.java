/*
 * Checks how BaseActivity is wired, using a small login screen that Robolectric creates and shows.
 * Once set up, the screen's presenter must point at the screen and at the screen's model, and an
 * RxBus "loginout" post must reach the screen's handler. LoginActivity keeps each callback's
 * argument in a public field, so tests can poll the field after the main looper runs.
 */
package com.calsalio.basic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calsalio.basic.R;
import com.calsalio.basic.data.api.login.LoginContract;
import com.calsalio.basic.data.api.login.LoginModel;
import com.calsalio.basic.data.api.login.LoginPresenter;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CloudTestRunner.class)
public class BaseActivityTest {

    /** A screen of the basic login MVP, as a module's screens are made. */
    public static class LoginActivity extends BaseActivity<LoginPresenter, LoginModel> implements LoginContract.View {
        /**
         * Each field stays null or false until its callback runs. MainLooper.await keeps polling
         * until it reads something else.
         */
        public String loginout;
        public boolean succeeded;
        public String failed;

        @Override
        public int getLayoutId() {
            return R.layout.activity_net_work_switch;
        }

        @Override
        public void initView() {
        }

        /**
         * This screen receives the "loginout" RxBus event. It stores only the message text.
         */
        @Override
        protected void onLoginoutListener(String msg) {
            loginout = msg;
        }

        @Override
        public void loginSuccess() {
            succeeded = true;
        }

        @Override
        public void loginFailed(String msg) {
            failed = msg;
        }
    }

    /** TUtil makes the presenter and model of the type arguments and joins them to the screen. */
    @Test
    public void joinsPresenterModelAndView() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The presenter's view is the activity itself, not a copy or a wrapper.
        assertSame(activity, activity.mPresenter.mView);
        assertSame(activity.mModel, activity.mPresenter.mModel);
        assertSame(activity, activity.mPresenter.getActivity());
    }

    /** A "loginout" event reaches every open screen. */
    @Test
    public void loginoutReachesTheScreen() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The event is not read straight after post; the field is polled through MainLooper.await
        // until the handler has run.
        RxBus.getInstance().post("loginout", "Logged in on another device");
        assertEquals("Logged in on another device", MainLooper.await(() -> activity.loginout));
    }
}
