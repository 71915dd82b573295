/*
 * Checks that the send strategy passes the first packet of a burst straight to its sender, keeps
 * only the latest of the rest and sends it once the window has passed on both clocks, and that a
 * packet after a quiet window goes out at once.
 */
package com.calsalio.device.logic.control.manager;

import android.os.Looper;

import com.calsalio.device.logic.control.bean.SendPacketData;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calsalio.test.CloudTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class DeviceSendDataStrategyTest {

    @Test
    public void aBurstIsThrottledToItsLastPacket() throws Exception {
        List<String> sent = new ArrayList<>();
        DeviceSendDataStrategy strategy = new DeviceSendDataStrategy(packet -> sent.add(((SendPacketData) packet).getJson()));
        strategy.addFilter(new SendPacketData("a", null));
        strategy.addFilter(new SendPacketData("b", null));
        strategy.addFilter(new SendPacketData("c", null));
        assertEquals("[a]", sent.toString());
        // The window is measured on the wall clock and the held packet waits on the looper's.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[a, c]", sent.toString());
        Thread.sleep(1000);
        // A further second has passed since c went out, so d is sent at once, with no looper time.
        strategy.addFilter(new SendPacketData("d", null));
        assertEquals("[a, c, d]", sent.toString());
    }
}
