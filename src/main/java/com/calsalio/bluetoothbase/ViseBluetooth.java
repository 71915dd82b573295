/*
 * One shared instance keeps four pieces of state through which the GATT callback and the request
 * methods work. connections maps each gatt to its connect callback from connect until it fails,
 * times out or drops. ready holds the gatts whose services were found. pending holds one wrapper
 * per characteristic or descriptor awaiting an answer. callbacks holds the listeners for pushed
 * values. Results and connection changes are posted to the main thread, so the timeout and the
 * state callbacks run one at a time. init must run before connect.
 */
package com.calsalio.bluetoothbase;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.BleUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GATT client the Bluetooth SDK stands on. It opens connections (discovering the services before
 * onConnectSuccess), runs characteristic writes, reads and notification set-ups, and hands each
 * result on the main thread to the CallbackWrapper given with the request. Pushed values go to every
 * wrapper added with addCallBack whose tag is the characteristic and whose type is IN.
 * withUUIDString picks a characteristic of the last opened connection for BaseBleDevice.
 */
public class ViseBluetooth {
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902), used when enabling
     * notification without a descriptor of one's own.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final ViseBluetooth instance = new ViseBluetooth();

    /**
     * Every result and the connect timeouts run on this main-thread handler; each timeout uses its
     * gatt as the token so it can be cancelled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets the delivery loop iterate while listeners are added or removed.
     */
    private final List<CallbackWrapper> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the characteristic or descriptor object itself, so only one request per tag is
     * tracked; a later put on the same tag replaces the earlier wrapper.
     */
    private final Map<Object, CallbackWrapper> pending = new ConcurrentHashMap<>();
    /**
     * Presence here means a connection is still owned by a callback; removing the entry is how a
     * failure, timeout or disconnect claims the right to report.
     */
    private final Map<BluetoothGatt, IConnectCallback> connections = new ConcurrentHashMap<>();
    /**
     * Separates a drop after success (gatt in the set, so onDisconnect) from a failed connect (not
     * in the set, so onConnectFailure).
     */
    private final Set<BluetoothGatt> ready = Collections.newSetFromMap(new ConcurrentHashMap<BluetoothGatt, Boolean>());
    private Context context;
    /**
     * In milliseconds; it is read at each connect, so a new value applies only to later
     * connections.
     */
    private int connectTimeout = 10 * 1000;
    /**
     * Changed only by setState, startLeScan (SCAN_PROCESS) and a disconnect of a ready gatt
     * (DISCONNECT).
     */
    private State state = State.DISCONNECT;
    /**
     * The gatt of the last connect, kept even after it closes; withUUIDString looks
     * characteristics up on it.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;

    public static ViseBluetooth getInstance() {
        return instance;
    }

    private ViseBluetooth() {
    }

    public void init(Context context) {
        // Holding the application context avoids keeping an activity alive; connect passes this
        // context, so init must come first.
        this.context = context.getApplicationContext();
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Opens a connection; the callback hears of it once, as success or failure, and later of its end.
     * A connection not ready within the connect timeout is closed and reported as a TimeoutException.
     */
    public BluetoothGatt connect(BluetoothDevice device, IConnectCallback callback) {
        // autoConnect false makes a direct attempt rather than waiting in the background for the
        // device.
        final BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
        connections.put(gatt, callback);
        bluetoothGatt = gatt;
        // With a timeout of 10000 and an uptime of 5000, this runs at 15000 unless
        // removeCallbacksAndMessages(gatt) cancels it first, on service discovery or a state
        // change.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Whichever of this runnable and the state callback removes the entry first is the
                // one that reports, so the callback hears of the outcome only once.
                IConnectCallback cb = connections.remove(gatt);
                if (cb != null) {
                    gatt.disconnect();
                    gatt.close();
                    cb.onConnectFailure(new TimeoutException());
                }
            }
        }, gatt, SystemClock.uptimeMillis() + connectTimeout);
        return gatt;
    }

    public void startLeScan(BluetoothAdapter.LeScanCallback callback) {
        state = State.SCAN_PROCESS;
        BluetoothAdapter.getDefaultAdapter().startLeScan(callback);
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(callback);
    }

    public void addCallBack(CallbackWrapper callbackWrapper) {
        // A wrapper already in the list (by its equals) is not added again, so it is not called
        // twice for one pushed value.
        if (callbackWrapper != null && !callbacks.contains(callbackWrapper)) {
            callbacks.add(callbackWrapper);
        }
    }

    public void removeCallback(CallbackWrapper callbackWrapper) {
        callbacks.remove(callbackWrapper);
    }

    /**
     * Registers a listener for the values the characteristic pushes.
     */
    public void addDataCallBack(BluetoothGattCharacteristic characteristic, IBleCallback<byte[]> callback) {
        // The tag is the characteristic object itself, which onCharacteristicChanged matches by
        // identity.
        addCallBack(new CallbackWrapper().setTag(characteristic).setType(DataType.IN).setCallback(callback));
    }

    public boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data, CallbackWrapper key) {
        if (gatt == null || characteristic == null) return false;
        // The wrapper is stored before the write is issued so that a fast answer finds it. If the
        // stack refuses the request, the wrapper is removed again and false is returned, with no
        // callback.
        pending.put(characteristic, key);
        characteristic.setValue(data);
        if (gatt.writeCharacteristic(characteristic)) return true;
        pending.remove(characteristic);
        return false;
    }

    public boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, CallbackWrapper key) {
        if (gatt == null || characteristic == null) return false;
        // Same order as a write: register first, then undo it if the read cannot be queued.
        pending.put(characteristic, key);
        if (gatt.readCharacteristic(characteristic)) return true;
        pending.remove(characteristic);
        return false;
    }

    /**
     * Turns on notification (or indication) and writes the client configuration descriptor, the
     * characteristic's own 2902 when none is given; the key hears the result of that write.
     */
    public boolean enableCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                    BluetoothGattDescriptor descriptor, CallbackWrapper key, boolean isIndication) {
        // setCharacteristicNotification only routes values locally; the device starts sending them
        // only after the descriptor write below.
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) return false;
        if (descriptor == null) descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) return false;
        pending.put(descriptor, key);
        // Indication asks the device to wait for an acknowledgement of each value; notification
        // does not.
        descriptor.setValue(isIndication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (gatt.writeDescriptor(descriptor)) return true;
        pending.remove(descriptor);
        return false;
    }

    public ViseBluetooth withUUIDString(String serviceUUID, String characteristicUUID, String descriptorUUID) {
        // Null when no connection has been opened or the service or characteristic is absent; the
        // descriptor is then null too.
        characteristic = bluetoothGatt == null ? null : BleUtil.getCharacteristic(bluetoothGatt, serviceUUID, characteristicUUID);
        // The descriptor is looked up only when a UUID is given; otherwise
        // enableCharacteristicNotification falls back to 2902.
        descriptor = characteristic != null && descriptorUUID != null ? characteristic.getDescriptor(UUID.fromString(descriptorUUID)) : null;
        return this;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Hands the result of the request pending on tag to its wrapper, on the main thread.
     */
    private void done(Object tag, final int status, byte[] value) {
        // Removing before any check means a late duplicate answer finds nothing; a wrapper without
        // a callback drops the result.
        final CallbackWrapper key = pending.remove(tag);
        // Copied on the binder thread because the stack may overwrite the value before the
        // main-thread runnable reads it.
        final byte[] data = value == null ? null : value.clone();
        if (key == null || key.getCallback() == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The second argument is the wrapper's DataType ordinal, so the listener can
                    // tell which kind of request answered.
                    key.getCallback().onSuccess(data, key.getType().ordinal());
                } else {
                    // Any non-success status fails the request; status 5, for instance, yields the
                    // message "gatt status 5".
                    key.getCallback().onFailure(new OtherException("gatt status " + status));
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Services are discovered only for a gatt this class still owns; a link
                        // that comes up after the timeout closed it is ignored.
                        if (connections.containsKey(gatt)) gatt.discoverServices();
                        return;
                    }
                    // Any state other than connected ends the attempt: the timeout is cancelled
                    // and the gatt is closed before anyone is told.
                    handler.removeCallbacksAndMessages(gatt);
                    gatt.close();
                    IConnectCallback callback = connections.remove(gatt);
                    if (callback == null) return;
                    // ready.remove is true only for a gatt that reached onConnectSuccess; a drop
                    // before that is reported as a connect failure carrying the status.
                    if (ready.remove(gatt)) {
                        state = State.DISCONNECT;
                        callback.onDisconnect(gatt.getDevice().getAddress());
                    } else {
                        callback.onConnectFailure(new OtherException("connect fail, gatt status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IConnectCallback callback = connections.get(gatt);
                    if (callback == null) return;
                    // A failed discovery disconnects; the state change that follows finds the gatt
                    // not ready and reports a connect failure.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        gatt.disconnect();
                        return;
                    }
                    // The timeout is cancelled before the gatt is marked ready, so it cannot
                    // report a failure after success.
                    handler.removeCallbacksAndMessages(gatt);
                    ready.add(gatt);
                    callback.onConnectSuccess(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            done(characteristic, status, characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            done(characteristic, status, characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            done(descriptor, status, descriptor.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Cloned at once because the characteristic's value is shared and changes with the
            // next push.
            final byte[] value = characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (CallbackWrapper wrapper : callbacks) {
                        // == compares identity: only wrappers whose tag is the very characteristic
                        // object passed here, with type IN, receive the value.
                        if (wrapper.getTag() == characteristic && wrapper.getType() == DataType.IN && wrapper.getCallback() != null) {
                            wrapper.getCallback().onSuccess(value, DataType.IN.ordinal());
                        }
                    }
                }
            });
        }
    };
}
