package com.calsalio.bluetoothbase.callback.scan;

import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class PeriodMacScanCallbackTest {

    @Test
    public void scanFindsTheGivenMacOnceAndStops() {
        bluetoothOn();
        BleDeviceStandIn other = new BleDeviceStandIn("C8:FD:19:00:00:0C");
        BleDeviceStandIn device = new BleDeviceStandIn("C8:FD:19:00:00:0D");
        final List<String> found = new ArrayList<>();
        // The filter MAC is lower-case with no colons, yet it matches the advertised
        // "C8:FD:19:00:00:0D", so the match ignores case and separators.
        PeriodMacScanCallback scan = new PeriodMacScanCallback("c8fd1900000d") {
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) { found.add(bluetoothLeDevice.getDevice().getAddress()); }
            public void scanTimeout() { found.add("timeout"); }
        };
        scan.scan();
        other.advertise();
        device.advertise();
        device.advertise();
        // Moves virtual time well past any scan period; a call to scanTimeout in that span would
        // have added "timeout" and made the size 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, found.size());
        assertEquals("C8:FD:19:00:00:0D", found.get(0));
        assertEquals(State.SCAN_SUCCESS, ViseBluetooth.getInstance().getState());
    }
}
