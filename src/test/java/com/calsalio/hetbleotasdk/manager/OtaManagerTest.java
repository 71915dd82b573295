/*
 * Tests run MCU firmware upgrades through the OtaManager singleton against a BleDeviceStandIn,
 * recording IOtaProcedure callbacks as events and progress values. Setup turns Bluetooth on,
 * initialises the manager and registers an McuOtaManager. image() must run before start, since it
 * writes the firmware file and sets the config. Results arrive on the main looper, so tests poll
 * with await or idle the looper before asserting.
 */
package com.calsalio.hetbleotasdk.manager;

import android.content.Context;
import android.os.Looper;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.mcuota.manager.McuOtaManager;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static com.calsalio.test.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class OtaManagerTest {
    private static final String MAC = "C8:FD:19:00:00:0A";
    private final List<String> events = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    /**
     * onMessage stores the raw message in events, so any message during an upgrade would break the
     * exact event lists asserted below.
     */
    private final IOtaProcedure ui = new IOtaProcedure() {
        public void onStartUpgrade() { events.add("start"); }
        public void onProgress(int p) { progress.add(p); }
        public void onCompleted() { events.add("completed"); }
        public void onError(String description) { events.add("error " + description); }
        public void onMessage(String msg) { events.add(msg); }
    };
    private Context app;
    private BleDeviceStandIn device;
    private OtaManager manager;

    @Before
    public void setUp() {
        app = bluetoothOn();
        device = new BleDeviceStandIn(MAC);
        manager = OtaManager.getInstance().init(app);
        manager.registerManager(OtaType.MCU, new McuOtaManager().setIndication(false));
    }

    /**
     * Byte i holds (byte) i, wrapping every 256, so the returned array can be compared byte for
     * byte with what the device received.
     */
    private byte[] image(int length) throws Exception {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = (byte) i;
        File file = new File(app.getCacheDir(), "mcu.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        manager.setConfig(OtaType.MCU, new OtaConfig().setOtaDevice(device.device()).setFilePath(file.getPath()));
        return bytes;
    }

    @Test
    public void mcuUpgradeRunsToCompletion() throws Exception {
        byte[] bytes = image(300);
        manager.start(ui);
        await(() -> events.contains("completed"));
        assertEquals(Arrays.asList("start", "completed"), events);
        // A 300-byte image produces exactly three progress reports, ending at 100.
        assertEquals(Arrays.asList(33, 66, 100), progress);
        assertArrayEquals(bytes, device.firmware());
        assertFalse(device.isConnected());
    }

    @Test
    public void abortStopsTheUpgrade() throws Exception {
        image(2000);
        manager.start(ui);
        // Aborting only after two progress reports puts the abort mid-transfer.
        await(() -> progress.size() >= 2);
        manager.abort();
        await(() -> !device.isConnected());
        // Frames are counted after the disconnect, then the looper is idled for half a second of
        // wall time. An unchanged count shows that nothing was written after the abort.
        int frames = device.frames().size();
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(frames, device.frames().size());
        assertFalse(events.contains("completed"));
        // No firmware is stored on the device because the transfer never finished.
        assertNull(device.firmware());
    }

    @Test
    public void managersRunMcuFirstAndShareTheProgress() throws Exception {
        // Stub second manager that reports 50 and completes synchronously, with no device
        // involved.
        IOtaManager ble = new IOtaManager() {
            public int getType() { return TYPE_BLE; }
            public void prepare(com.calsalio.hetbleotasdk.model.OtaConfig config) { }
            public void startOta(IOtaProcedure procedure) {
                events.add("ble");
                procedure.onProgress(50);
                procedure.onCompleted();
            }
            public void init(Context context) { }
            public void destroy() { }
            public void cancel() { }
        };
        assertTrue(manager.registerManager(OtaType.OTHER, ble));
        image(300);
        manager.start(ui);
        // With two managers each takes half the overall range: MCU reports 33, 66 and 100 become
        // 16, 33 and 50 under integer halving. The stub's 50 becomes 50 + 25 = 75.
        await(() -> progress.contains(50) && !device.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling without advancing the clock does not start the second manager. It starts only
        // after two seconds of looper time pass.
        assertFalse(events.contains("ble"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> events.contains("completed"));
        // Only one "completed" reaches the UI, so the MCU manager's own completion is not
        // forwarded.
        assertEquals(Arrays.asList("start", "ble", "completed"), events);
        assertEquals(Arrays.asList(16, 33, 50, 75), progress);
    }
}
