package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device reached through pipes. connect() opens the GATT link; init() then sets up the registered
 * pipes one at a time (each one's success calls init again), and when none is left the device is
 * connected and the callback hears onConnectSuccess. A failed connection is retried up to
 * maxReconnectTimes. After a drop, reConnect() (called by writes) opens the link again; after
 * disconnect() it does nothing.
 */
public abstract class BaseBluetoothDevice implements InitCallBack {
    protected String mac;
    protected Parser<CmdInfo> parser;
    protected Map<String, Pipe> devicePipes = new HashMap<>();
    protected List<Pipe> pipeQueue = new ArrayList<>();
    protected Queue<Pipe> pipeCacheQueue = new LinkedList<>();
    protected List<CmdInfo> subscribers = new CopyOnWriteArrayList<>();

    private IConnectCallback connectCallback;
    private BluetoothGatt bluetoothGatt;
    private volatile boolean connected;
    private volatile boolean connecting;
    private volatile boolean closed = true;
    private int maxReconnectTimes;
    private int reconnectTimes;

    public BaseBluetoothDevice(String mac) {
        this.mac = mac;
    }

    public abstract void send(CmdInfo cmdInfo);

    public abstract void read(CmdInfo cmdInfo);

    public String getMac() {
        return mac;
    }

    public BluetoothDevice getDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BleUtil.convertValidMac(mac).toUpperCase());
    }

    public boolean isConnected() {
        return connected;
    }

    public BaseBluetoothDevice setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
        return this;
    }

    /**
     * Data the device pushes with the subscriber's cmd reaches the subscriber's callback.
     */
    public void subscribe(CmdInfo cmdInfo) {
        subscribers.add(cmdInfo);
    }

    protected void registerPipe(String key, Pipe pipe) {
        devicePipes.put(key, pipe);
        pipeQueue.add(pipe);
    }

    public void connect(IConnectCallback callback, int timeout) {
        ViseBluetooth.getInstance().setConnectTimeout(timeout);
        connect(callback);
    }

    public void connect(IConnectCallback callback) {
        connectCallback = callback;
        reconnectTimes = 0;
        open();
    }

    protected void reConnect() {
        if (!closed && !connected && !connecting) {
            open();
        }
    }

    public void disconnect() {
        closed = true;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    private void open() {
        closed = false;
        connecting = true;
        bluetoothGatt = ViseBluetooth.getInstance().connect(getDevice(), gattListener);
    }

    /**
     * Sets up the next pipe; with none left, the device is connected.
     */
    protected void init(BluetoothGatt bluetoothGatt) {
        Pipe pipe = pipeCacheQueue.poll();
        if (pipe != null) {
            pipe.config(bluetoothGatt, this);
            return;
        }
        connecting = false;
        connected = true;
        if (connectCallback != null) {
            connectCallback.onConnectSuccess(bluetoothGatt, BluetoothGatt.GATT_SUCCESS);
        }
    }

    /**
     * The device has accepted the handshake.
     */
    protected void onReady() {
        if (connectCallback instanceof IDeviceConnectCallback) {
            ((IDeviceConnectCallback) connectCallback).onReady();
        }
    }

    @Override
    public void onInitSuccess(Pipe pipe) {
        init(bluetoothGatt);
    }

    @Override
    public void onInitFail(String reason) {
        pipeCacheQueue.clear();
        disconnect();
        if (connectCallback != null) {
            connectCallback.onConnectFailure(new InitiatedException().setDescription(reason));
        }
    }

    private final IConnectCallback gattListener = new IConnectCallback() {
        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            pipeCacheQueue.clear();
            pipeCacheQueue.addAll(pipeQueue);
            init(gatt);
        }

        @Override
        public void onConnectFailure(BleException exception) {
            connecting = false;
            if (!closed && reconnectTimes++ < maxReconnectTimes) {
                open();
            } else if (connectCallback != null) {
                connectCallback.onConnectFailure(exception);
            }
        }

        @Override
        public void onDisconnect(String address) {
            connected = false;
            connecting = false;
            for (Pipe pipe : pipeQueue) {
                pipe.release();
            }
            if (connectCallback != null) {
                connectCallback.onDisconnect(mac);
            }
        }
    };
}
