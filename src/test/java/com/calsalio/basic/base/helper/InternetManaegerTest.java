/*
 * Wakes the connectivity manager twice and waits for its RxBus event each time. The first time,
 * the host points at a local port with nothing listening, and the manager must post "nointernet".
 * The second time, the host points back at the test cloud, and it must post "internet".
 */
package com.calsalio.basic.base.helper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(CloudTestRunner.class)
public class InternetManaegerTest {

    /** Each wake-up probes the cloud host and tells when it is lost and when it is back. */
    @Test
    public void tellsWhenTheCloudIsLostAndBack() throws IOException {
        List<Object> events = new CopyOnWriteArrayList<>();
        RxBus.getInstance().register("nointernet", o -> events.add("lost"), getClass());
        RxBus.getInstance().register("internet", o -> events.add("back"), getClass());
        // Port 0 lets the system pick a free port. Closing the socket at the end of this try
        // leaves that port with nothing listening, so the probe cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppDelegate.setHost("http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            InternetManaeger.getInstnce().wakeup();
            MainLooper.await(() -> events.contains("lost"));
            AppDelegate.setHost(Cloud.host());
            InternetManaeger.getInstnce().wakeup();
            MainLooper.await(() -> events.contains("back"));
        } finally {
            // Both handlers are unregistered even if an await times out, so they collect no events
            // during later tests.
            RxBus.getInstance().clear(getClass());
        }
    }
}
