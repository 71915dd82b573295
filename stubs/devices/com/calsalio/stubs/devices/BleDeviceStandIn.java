/*
 * Wires a fake peripheral into Robolectric's Bluetooth shadows: the constructor builds the GATT
 * table and registers a connection interceptor, and accept() wraps the app's callback in a Link
 * that sees each write. A write to ff01 goes through received(), which joins chunks by the frame's
 * length field. handle() then checks the CRC, decrypts with the session key, records the plain
 * frame and answers through send(), frame() and transmit(). Each new connection clears the
 * subscriptions, the partial buffer and the session key. History, clock, config, recorded frames
 * and the upgrade image are kept across reconnections.
 */
package com.calsalio.stubs.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.assemble.HetOldCmdAssemble;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a BLE device of the protocol (the device is the host's part, not rebuilt): it lives on
 * Robolectric's Bluetooth shadows. It advertises to running LE scans, accepts GATT connections to its
 * MAC, and holds service ff12 (ff01 write, ff02 notify, ff03 indicate), battery 180f/2a19 and device
 * information 180a. When the app subscribes to ff02 or ff03 it sends AUTH_DEV there (asking for the AES
 * session if encrypted); its other frames go out on each of the two the app has subscribed to. It
 * answers each whole frame written to ff01 with word + 0xA000, computed
 * from what was written: time, bind, real-time data, configuration, history download (count, records,
 * the next record on each acknowledgement) and the MCU upgrade (handshake, header, numbered frames,
 * checked against the header). With legacy on it answers in 0xF2..0xF3 frames. Replies go out in
 * 20-byte notifications on the main looper, so a test runs them by idling it.
 */
public class BleDeviceStandIn {
    public static final String BASE = "-0000-1000-8000-00805f9b34fb";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902" + BASE);

    private final String mac;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final BluetoothGattCharacteristic write, notify, indicate, battery;
    private final Set<BluetoothGattCharacteristic> subscribed = new HashSet<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<byte[]> frames = new ArrayList<>();
    private final List<byte[]> history = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean encrypted, legacy, silent;
    private byte[] sessionKey;
    private byte[] clock = new byte[9];
    private byte[] config = new byte[0];
    private byte[] realTimeData = {0};
    private int runAcks;
    private int imageLength, imageSum, nextFrame;
    private ByteArrayOutputStream image;
    private byte[] firmware;

    public BleDeviceStandIn(String mac) {
        this.mac = mac;
        BluetoothGattService vendor = service("ff12");
        write = characteristic(vendor, "ff01", BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, null);
        notify = characteristic(vendor, "ff02", BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
        indicate = characteristic(vendor, "ff03", BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        // The battery starts at 100 and changes only through setBattery, whereas a real battery's
        // level falls on its own.
        battery = characteristic(service("180f"), "2a19", BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, new byte[]{100});
        BluetoothGattService info = service("180a");
        String[][] values = {{"2a23", "0102030405060708"}, {"2a24", "SD-100"}, {"2a25", "SN" + mac.replace(":", "")},
                {"2a26", "1.0.0"}, {"2a27", "HW-A"}, {"2a28", "1.2.0"}, {"2a29", "Calsalio"}, {"2a2a", "CERT-1"}, {"2a50", "PNP-1"}};
        for (String[] value : values) {
            characteristic(info, value[0], BluetoothGattCharacteristic.PROPERTY_READ, value[1].getBytes(StandardCharsets.US_ASCII));
        }
        shadowOf(device()).setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** Asks the app for the AES session in AUTH_DEV. */
    public BleDeviceStandIn encrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    /** Sends its frames in the older 0xF2..0xF3 format. */
    public BleDeviceStandIn legacy(boolean legacy) {
        this.legacy = legacy;
        return this;
    }

    /** A silent device takes frames but answers none. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void addHistory(byte[] record) {
        history.add(record);
    }

    public void setRealTimeData(byte[] data) {
        realTimeData = data;
    }

    /** Every whole frame the app wrote, payload decrypted, in order. */
    public List<byte[]> frames() {
        return frames;
    }

    /** The MCU image received, once its length and checksum match the upgrade header. */
    public byte[] firmware() {
        return firmware;
    }

    public int runAcks() {
        return runAcks;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** One advertisement to each running LE scan. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            // Every advertisement reports a fixed RSSI of -50 and the same scan record, where a
            // real radio reports a measured signal strength that varies.
            callback.onLeScan(device(), -50, new byte[]{2, 0x01, 0x06, 3, 0x03, 0x12, (byte) 0xFF});
        }
    }

    /**
     * One advertisement as an unbound product of the maker's to each running LE scan: its name
     * "het-x-type-subtype" and the maker's data (type 0xFF: vendor 2, brand 4, type 2, subtype 1,
     * product number 1, WeChat code 3, MAC 6 bytes).
     */
    public void advertise(int deviceType, int deviceSubType) {
        shadowOf(device()).setName("het-" + mac.replace(":", "").substring(6) + "-" + deviceType + "-" + deviceSubType);
        ByteBuffer record = ByteBuffer.allocate(24).put(new byte[]{2, 0x01, 0x06, 20, (byte) 0xFF}).putShort((short) 1).putInt(1)
                .putShort((short) deviceType).put((byte) deviceSubType).put((byte) 1).put(new byte[3]);
        for (String part : mac.split(":")) {
            record.put((byte) Integer.parseInt(part, 16));
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device(), -50, record.array());
        }
    }

    /** Reports data on its own (RUN_DATA_DEV), as a device does when its state changes. */
    public void push(byte[] data) {
        send(word(HET_COMMAND_RUN_DATA_DEV), data);
    }

    /** A new battery level, notified on 2a19 when the app has subscribed to it. */
    public void setBattery(int level) {
        battery.setValue(new byte[]{(byte) level});
        if (subscribed.contains(battery)) {
            transmit(battery, new byte[]{(byte) level});
        }
    }

    private BluetoothGattService service(String uuid) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000" + uuid + BASE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    private BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString("0000" + uuid + BASE), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        characteristic.setValue(value);
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** A new connection from the app: its link is accepted a moment later, as a radio would. */
    private void accept(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
        }
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(indicate);
        shadow.allowCharacteristicNotification(battery);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link(app));
        gatt = newGatt;
        subscribed.clear();
        received.reset();
        sessionKey = null;
        main.post(() -> shadow.notifyConnection(mac));
    }

    /** The app's callback, with the device listening to the writes that reach it. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (characteristic == write) {
                received(characteristic.getValue());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                subscribed.remove(characteristic);
                return;
            }
            subscribed.add(characteristic);
            if (characteristic == notify || characteristic == indicate) {
                transmit(characteristic, frame(word(HET_COMMAND_AUTH_DEV), new byte[]{(byte) (encrypted ? 1 : 0)}));
            }
        }
    }

    /** Gathers the 20-byte writes into frames. */
    private void received(byte[] chunk) {
        if (received.size() == 0 && chunk[0] != HetCmdAssemble.HEAD && chunk[0] != HetOldCmdAssemble.HEAD) return;
        received.write(chunk, 0, chunk.length);
        byte[] bytes = received.toByteArray();
        int length = Integer.MAX_VALUE;
        if (bytes[0] == HetCmdAssemble.HEAD && bytes.length >= 3) {
            length = ConvertUtil.bytesToIntHigh(new byte[]{bytes[1], bytes[2]}) + 3;
        } else if (bytes[0] == HetOldCmdAssemble.HEAD && bytes.length >= 24) {
            length = ConvertUtil.bytesToIntHigh(new byte[]{bytes[22], bytes[23]}) + 25;
        }
        if (bytes.length < length) return;
        received.reset();
        handle(Arrays.copyOf(bytes, length));
    }

    private void handle(byte[] frame) {
        byte[] payload;
        if (frame[0] == HetCmdAssemble.HEAD) {
            if (frame[frame.length - 1] != CRCUtil.calcCrc8(Arrays.copyOfRange(frame, 1, frame.length - 1))) return;
            payload = Arrays.copyOfRange(frame, 6, frame.length - 1);
            if (sessionKey != null && payload.length > 0 && payload.length % 16 == 0) {
                try {
                    payload = Encrypt.decrypt(sessionKey, payload);
                } catch (Exception e) {
                    return;
                }
            }
        } else {
            payload = Arrays.copyOfRange(frame, 24, frame.length - 1);
        }
        int cmd = ConvertUtil.bytesToIntHigh(new byte[]{frame[4], frame[5]});
        byte[] plain = Arrays.copyOf(frame, 6 + payload.length);
        System.arraycopy(payload, 0, plain, 6, payload.length);
        frames.add(plain);
        if (cmd == word(HET_COMMAND_AUTH_APP)) {
            if (encrypted && payload.length >= 16) {
                try {
                    sessionKey = Arrays.copyOf(Encrypt.rc4ByMac(mac, payload), 16);
                } catch (Exception e) {
                    sessionKey = null;
                }
            }
        } else if (cmd == word(HET_COMMAND_RUN_DATA_APP)) {
            runAcks++;
        }
        if (silent) return;
        if (cmd == word(HET_COMMAND_SET_TIME_APP)) {
            clock = payload;
            reply(cmd, new byte[0]);
        } else if (cmd == word(HET_COMMAND_GET_TIME_APP)) {
            reply(cmd, clock);
        } else if (cmd == word(HET_COMMAND_BIND_APP)) {
            reply(cmd, macBytes());
        } else if (cmd == word(HET_COMMAND_GET_REAL_TIME_DATA_APP)) {
            reply(cmd, realTimeData);
        } else if (cmd == word(HET_COMMAND_CONFIG_DATA_APP)) {
            config = payload;
            reply(cmd, config);
        } else if (cmd == word(HET_COMMAND_CLEAR_HISTORY_DATA_APP)) {
            history.clear();
            reply(cmd, new byte[0]);
        } else if (cmd == word(HET_COMMAND_GET_HISTORY_DATA_COUNT_APP)) {
            int total = 0;
            for (byte[] record : history) total += record.length;
            byte[] count = new byte[6];
            System.arraycopy(ConvertUtil.intToBytesHigh(total, 4), 0, count, 0, 4);
            System.arraycopy(ConvertUtil.intToBytesHigh(history.size(), 2), 0, count, 4, 2);
            reply(cmd, count);
        } else if (cmd == word(HET_COMMAND_GET_HISTORY_DATA_APP)) {
            sendRecord(payload.length >= 2 ? index(payload) : 1);
        } else if (cmd == word(HET_COMMAND_SURE_HISTORY_DATA_APP)) {
            sendRecord(index(payload) + 1);
        } else if (cmd == word(HET_COMMAND_MCU_SURE_UPGRADE_APP)) {
            image = null;
            reply(cmd, new byte[]{0});
        } else if (cmd == word(HET_COMMAND_MCU_COUNT_UPGRADE_APP)) {
            imageLength = ConvertUtil.bytesToIntHigh(Arrays.copyOfRange(payload, 0, 4));
            imageSum = ConvertUtil.bytesToIntHigh(Arrays.copyOfRange(payload, 7, 9));
            image = new ByteArrayOutputStream();
            nextFrame = 1;
            firmware = null;
            reply(cmd, new byte[]{0});
        } else if (cmd == word(HET_COMMAND_MCU_DATA_UPGRADE_APP)) {
            mcuFrame(cmd, payload);
        }
    }

    /** One numbered MCU frame: the next one is kept, a repeat of the last is acked again, others refused. */
    private void mcuFrame(int cmd, byte[] payload) {
        int number = index(payload);
        int status = 0;
        if (image != null && number == nextFrame && image.size() + payload.length - 2 <= imageLength) {
            image.write(payload, 2, payload.length - 2);
            nextFrame++;
            if (image.size() == imageLength) {
                byte[] bytes = image.toByteArray();
                int sum = 0;
                for (byte b : bytes) sum += b & 0xFF;
                firmware = (sum & 0xFFFF) == imageSum ? bytes : null;
            }
        } else if (image == null || number != nextFrame - 1) {
            status = 1;
        }
        reply(cmd, new byte[]{payload[0], payload[1], (byte) status});
    }

    private void sendRecord(int index) {
        if (index < 1 || index > history.size()) return;
        byte[] record = history.get(index - 1);
        byte[] data = new byte[record.length + 2];
        System.arraycopy(ConvertUtil.intToBytesHigh(index, 2), 0, data, 0, 2);
        System.arraycopy(record, 0, data, 2, record.length);
        send(word(HET_COMMAND_GET_HISTORY_DATA_DEV), data);
    }

    private void reply(int cmd, byte[] payload) {
        send(cmd + 0xA000, payload);
    }

    /** A frame goes out on each data characteristic the app has subscribed to. */
    private void send(int cmd, byte[] payload) {
        byte[] frame = frame(cmd, payload);
        for (BluetoothGattCharacteristic characteristic : new BluetoothGattCharacteristic[]{notify, indicate}) {
            if (subscribed.contains(characteristic)) transmit(characteristic, frame);
        }
    }

    private byte[] frame(int cmd, byte[] payload) {
        byte[] word = ConvertUtil.intToBytesHigh(cmd, 2);
        byte[] frame;
        if (legacy) {
            frame = new HetOldCmdAssemble.Builder().setCommandFlag(word).setDeviceId(macBytes()).setData(payload).assembleCommand();
        } else {
            frame = new HetCmdAssemble.Builder().setCommandFlag(word).setData(payload).assembleCommand();
            if (sessionKey != null && cmd != word(HET_COMMAND_AUTH_DEV)) {
                HetOpenPlatformEncrypt crypt = new HetOpenPlatformEncrypt();
                crypt.setKey(sessionKey);
                frame = crypt.encrypt(frame);
            }
        }
        return frame;
    }

    private void transmit(final BluetoothGattCharacteristic characteristic, final byte[] frame) {
        main.post(() -> {
            if (!isConnected()) return;
            for (int i = 0; i < frame.length; i += 20) {
                characteristic.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
                // The app's callback is called directly on the main looper. Android by default
                // delivers GATT callbacks on a binder thread, so these notifications arrive only
                // when a test idles the main looper.
                app.onCharacteristicChanged(gatt, characteristic);
            }
        });
    }

    private byte[] macBytes() {
        byte[] bytes = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        return bytes;
    }

    private static int index(byte[] payload) {
        return ConvertUtil.bytesToIntHigh(new byte[]{payload[0], payload[1]});
    }

    private static int word(byte[] word) {
        return ConvertUtil.bytesToIntHigh(word);
    }
}
