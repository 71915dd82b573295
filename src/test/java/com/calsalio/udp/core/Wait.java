package com.calsalio.udp.core;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test helper: runs the main looper until a condition holds, for ten seconds at most. */
public class Wait {

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
