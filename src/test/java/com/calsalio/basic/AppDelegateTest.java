package com.calsalio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class AppDelegateTest {

    /** The device id is registered, the test strategy the cloud keeps for it is saved, and so is the strategy asked for later. */
    @Test
    public void registersTheDeviceIdAndSavesItsStrategy() {
        String imei = "860000000000001";
        BasicEndpoints.strategies.put(imei, "lan-first");
        AppDelegate.startToAddImei(imei);
        // An empty saved strategy counts as not yet saved, so it is turned into null.
        assertEquals("lan-first", MainLooper.await(() -> {
            String strategy = SharePreferencesUtil.getString(AppDelegate.getAppContext(), "strategy");
            return strategy.isEmpty() ? null : strategy;
        }));
        assertTrue(BasicEndpoints.imeis.contains(imei));

        // A new cloud strategy shows that getStrategy asks the cloud again instead of reusing the
        // saved one.
        BasicEndpoints.strategies.put(imei, "wan-first");
        AppDelegate.getStrategy(imei);
        MainLooper.await(() -> "wan-first".equals(SharePreferencesUtil.getString(AppDelegate.getAppContext(), "strategy")));
    }
}
