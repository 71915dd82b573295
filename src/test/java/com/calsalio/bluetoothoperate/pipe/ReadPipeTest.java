package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;
import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static com.calsalio.bluetoothbase.BleTests.connect;
import static com.calsalio.test.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class ReadPipeTest {

    /** A read queued while the pipe is still paused waits for its config, then reads the battery level. */
    @Test
    public void aReadQueuedBeforeConfigRunsOnceConfigured() {
        bluetoothOn();
        BleDeviceStandIn device = new BleDeviceStandIn("C8:FD:19:00:00:09");
        device.setBattery(57);
        ReadPipe pipe = new ReadPipe(new UuidPacket().setService("0000180f" + BleDeviceStandIn.BASE)
                .setCharacteristic("00002a19" + BleDeviceStandIn.BASE));
        List<Byte> levels = new CopyOnWriteArrayList<>();
        CmdInfo read = new CmdInfo();
        read.setBleTaskCallback(new IBleCallback<CmdInfo>() {
            // The level is the first byte of the raw data.
            public void onSuccess(CmdInfo data, int type) { levels.add(data.getRawData()[0]); }
            public void onFailure(BleException exception) { }
        });
        pipe.read(read);
        // Lets queued main-looper work run for 100 ms while there is still no gatt, so the read
        // has to stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        BluetoothGatt gatt = connect(device);
        // Configuring with the connected gatt is what releases the queued read; both init
        // callbacks are empty because only the level is checked.
        pipe.config(gatt, new InitCallBack() {
            public void onInitSuccess(Pipe pipe) { }
            public void onInitFail(String reason) { }
        });
        await(() -> !levels.isEmpty());
        assertEquals(57, (int) levels.get(0));
        gatt.disconnect();
        await(() -> !device.isConnected());
    }
}
