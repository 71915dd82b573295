/*
 * Checks that HetUserManager reflects the LoggedIn user, that modifyPersonalInfo saves a change on
 * the in-memory AccountEndpoints, publishes "updateSuccess" and updates the held model, and that
 * clearing the token auth leaves no user. The callback and event arrive asynchronously, so both
 * are awaited.
 */
package com.calsalio.hetloginbizsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class HetUserManagerTest {

    /** The stored user while logged in, none after; a change is saved on the cloud and told to the app. */
    @Test
    public void keepsTheCurrentUser() {
        HetUserInfoBean user = LoggedIn.as("13800000031");
        AtomicReference<HetUserInfoBean> updated = new AtomicReference<>();
        RxManage.getInstance().<HetUserInfoBean>register("updateSuccess", updated::set);
        assertEquals("13800000031", HetUserManager.getInstance().getUserModel().getUserName());

        // The changed name is set on the bean returned by LoggedIn.as, then sent as the profile to
        // save.
        user.setUserName("Ann");
        AtomicReference<Object> done = new AtomicReference<>();
        HetUserManager.getInstance().modifyPersonalInfo(Robolectric.setupActivity(Activity.class), new ILoginCallback() {
            @Override
            public void onSuccess(Object data, int id) {
                // Success and failure both fill done, so the await ends either way. The cloud
                // assertions then tell which one happened.
                done.set(data);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                done.set(msg);
            }
        }, user, -1);
        MainLooper.await(done::get);
        assertEquals("Ann", AccountEndpoints.user("13800000031").profile.get("userName"));
        assertEquals("Ann", MainLooper.await(updated::get).getUserName());
        assertEquals("Ann", HetUserManager.getInstance().getUserModel().getUserName());

        // Clearing the token's auth alone makes getUserModel return null; no explicit logout is
        // needed.
        TokenManager.getInstance().clearAuth();
        assertNull(HetUserManager.getInstance().getUserModel());
    }
}
