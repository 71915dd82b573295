package com.calsalio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class AppDelegateTest {

    /** B5: the device id is registered, the test strategy the cloud keeps for it is saved, and the strategy is asked for. */
    @Test
    public void registersTheDeviceIdAndSavesItsStrategy() {
        String imei = "860000000000001";
        BasicEndpoints.strategies.put(imei, "lan-first");
        AppDelegate.startToAddImei(imei);
        assertEquals("lan-first", MainLooper.await(() -> {
            String strategy = SharePreferencesUtil.getString(AppDelegate.getAppContext(), "strategy");
            return strategy.isEmpty() ? null : strategy;
        }));
        assertTrue(BasicEndpoints.imeis.contains(imei));

        AppDelegate.getStrategy(imei);
        assertEquals(imei, MainLooper.await(() -> Cloud.last("/v1/app/strategy/get")).get("imei"));
    }
}
