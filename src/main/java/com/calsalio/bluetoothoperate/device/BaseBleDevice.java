package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A device driven over the ViseBluetooth connection last opened: the subclass picks a characteristic
 * with viseBluetooth.withUUIDString, then sends, reads or subscribes on it (data callbacks get the
 * bytes; receive's callback gets the result of the subscription). A frame goes out in 20-byte writes,
 * one after the other. Each send arms message 0, which drops a partly received reply if no whole
 * frame (which removes the message) has come within RECEIVE_TIMEOUT.
 */
public abstract class BaseBleDevice {
    private static final int PACKET_SIZE = 20;
    private static final int RECEIVE_TIMEOUT = 5 * 1000;

    protected ViseBluetooth viseBluetooth = ViseBluetooth.getInstance();
    protected int bufferIndex = 0;
    protected int bufferLength = 1024;
    protected byte[] buffer = new byte[bufferLength];
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            bufferIndex = 0;
        }
    };

    public abstract void parse(byte[] data, IReceiveCallback<String> callback);

    public void send(final IBleCallback callback, final byte[] data) {
        final BluetoothGattCharacteristic characteristic = viseBluetooth.getCharacteristic();
        final Queue<byte[]> packets = new LinkedList<>();
        for (int i = 0; i < data.length; i += PACKET_SIZE) {
            byte[] packet = new byte[Math.min(PACKET_SIZE, data.length - i)];
            System.arraycopy(data, i, packet, 0, packet.length);
            packets.offer(packet);
        }
        printWriteData(data, ConvertUtil.bytesToIntHigh(new byte[]{data[4], data[5]}));
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, RECEIVE_TIMEOUT);
        final CallbackWrapper key = new CallbackWrapper().setTag(characteristic).setType(DataType.OUT);
        key.setCallback(new IBleCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] value, int type) {
                if (packets.isEmpty()) {
                    callback.onSuccess(data, type);
                } else {
                    write(characteristic, packets.poll(), key, callback);
                }
            }

            @Override
            public void onFailure(BleException exception) {
                callback.onFailure(exception);
            }
        });
        write(characteristic, packets.poll(), key, callback);
    }

    private void write(BluetoothGattCharacteristic characteristic, byte[] packet, CallbackWrapper key, IBleCallback callback) {
        if (!viseBluetooth.writeCharacteristic(viseBluetooth.getBluetoothGatt(), characteristic, packet, key)) {
            callback.onFailure(new OtherException("write fail"));
        }
    }

    public void read(IBleCallback callback) {
        CallbackWrapper key = new CallbackWrapper().setTag(viseBluetooth.getCharacteristic()).setType(DataType.READ).setCallback(callback);
        if (!viseBluetooth.readCharacteristic(viseBluetooth.getBluetoothGatt(), viseBluetooth.getCharacteristic(), key)) {
            callback.onFailure(new OtherException("read fail"));
        }
    }

    public void receive(IBleCallback callback, boolean isIndicate) {
        CallbackWrapper key = new CallbackWrapper().setTag(viseBluetooth.getDescriptor()).setCallback(callback);
        if (!viseBluetooth.enableCharacteristicNotification(viseBluetooth.getBluetoothGatt(), viseBluetooth.getCharacteristic(),
                viseBluetooth.getDescriptor(), key, isIndicate)) {
            callback.onFailure(new OtherException("enable notification fail"));
        }
    }

    /**
     * Hands a copy of a sent frame to the hooks; cmd is its command word.
     */
    public void printWriteData(byte[] data, int cmd) {
        HookManager.getInstance().onWrite(data);
    }

    public void printReceivedData(byte[] data) {
        HookManager.getInstance().onReceived(data);
    }
}
