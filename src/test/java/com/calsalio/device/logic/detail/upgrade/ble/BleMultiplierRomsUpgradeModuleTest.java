/*
 * Runs a two-ROM BLE firmware upgrade end to end. The cloud reports a newer version for a bound
 * band, the MCU ROM goes to the BLE device through the MCU OTA manager, and then a hand-made OTA
 * manager takes the Bluetooth module's ROM. The upgrade callback and the module OTA write to the
 * shared events and progress lists, which are compared at the end, and a final version check shows
 * the cloud was updated. Each ROM's OTA start is delayed on the main looper, so the test
 * fast-forwards the looper past each delay.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static com.calsalio.device.Devices.result;
import static com.calsalio.test.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.Devices;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.mcuota.manager.McuOtaManager;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class BleMultiplierRomsUpgradeModuleTest {
    private static final String MAC = "C8:FD:19:00:06:71";
    /**
     * Shared by the presenter's view callback, the module OTA and the upgrade callback, and filled
     * in call order.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();

    /** The Bluetooth module's own OTA, which the app hands in: it reports half, then done. */
    private final IOtaManager moduleOta = new IOtaManager() {
        public int getType() { return TYPE_BLE; }
        // Records only whether the ROM handed over is the module's file, which keeps the download
        // folder out of the check.
        public void prepare(OtaConfig config) { events.add("module " + config.getFilePath().endsWith("ble-3004-11.bin")); }
        public void startOta(IOtaProcedure procedure) {
            procedure.onProgress(50);
            procedure.onCompleted();
        }
        public void init(Context context) { }
        public void destroy() { }
        public void cancel() { }
    };

    /** Each ROM waits 15 s after its download for the device to drop its link, then its OTA starts. */
    private static void untilTheOtaStarts() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls until the latest task on the main looper is scheduled more than 14 s ahead, which
        // means the 15 s wait has been queued. It then runs the looper clock past that wait.
        await(() -> looper.getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() > 14000);
        looper.idleFor(Duration.ofSeconds(15));
    }

    /** The MCU ROM through the BLE stand-in, then the module's; progress spans both; the cloud is told of each. */
    @Test
    public void upgradesTheMcuThenTheModule() {
        bluetoothOn();
        BleDeviceStandIn device = new BleDeviceStandIn(MAC);
        SignedIn.as("13800000671");
        DeviceBean band = Devices.bind("13800000671", "dev671", 3004, 2, MAC);
        FirmwareUpdateBean firmware = (FirmwareUpdateBean) result(DetailApi.getApi().checkFirewareVerion("dev671"));
        assertEquals("1.1(105)", firmware.getNewDeviceVersion());

        DeviceDetailPresent present = new DeviceDetailPresent();
        present.setVM(events::add, new DeviceDetailModel());
        BleMultiplierRomsUpgradeModule module = new BleMultiplierRomsUpgradeModule();
        module.registerUpgradeModel(OtaType.MCU, new McuOtaManager().setIndication(false));
        module.registerUpgradeModel(OtaType.OTHER, moduleOta);
        module.initUiUpgrade(org.robolectric.RuntimeEnvironment.getApplication(), new IDeviceUpgrade() {
            public void upgradeSuccess() { events.add("success"); }
            public void upgradeFailed(Throwable throwable) { events.add("failed " + throwable.getMessage()); }
            public void upgradeProgress(int value) { progress.add(value); }
        }, present);
        module.startDeviceUpgrade(band, firmware);

        untilTheOtaStarts();
        // The MCU half is done once the BLE device holds the firmware, has dropped its link and
        // progress has reached 50.
        await(() -> device.firmware() != null && !device.isConnected() && progress.contains(50));
        assertEquals(300, device.firmware().length);
        untilTheOtaStarts();
        await(() -> events.contains("success"));
        assertEquals("[module true, success]", events.toString());
        // The MCU ROM fills 0 to 50, and the module's 50 % is scaled into the upper half as 50 +
        // 50 × 50 / 100 = 75; success comes without a separate 100.
        assertEquals("[16, 33, 50, 75]", progress.toString());
        // An empty new version means the cloud now has nothing newer for the band.
        assertEquals("", ((FirmwareUpdateBean) result(DetailApi.getApi().checkFirewareVerion("dev671"))).getNewDeviceVersion());
    }
}
