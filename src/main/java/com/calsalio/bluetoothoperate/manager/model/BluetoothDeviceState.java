/*
 * Bundles one device with its connect callback, a connection State, and timeout and reconnect
 * settings, as the unit BluetoothDeviceManager registers by MAC. The device and callback setters
 * return this so they chain after the constructor, and checkValid must pass before monitor uses
 * the object.
 */
package com.calsalio.bluetoothoperate.manager.model;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;

public class BluetoothDeviceState {

    /**
     * 状态
     */
    private State state = State.DISCONNECT;

    private BaseBluetoothDevice baseBluetoothDevice;

    private IConnectCallback connectCallback;

    private int maxReconnectTimes = 0;

    /**
     * 连接超时时长
     */
    private int connectTimeOut = 0;

    /**
     * The callback starts null, so setConnectCallback must be called before checkValid will pass.
     */
    public BluetoothDeviceState(BaseBluetoothDevice baseBluetoothDevice) {
        this.baseBluetoothDevice = baseBluetoothDevice;
    }

    public IConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public BluetoothDeviceState setConnectCallback(IConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    public BaseBluetoothDevice getBaseBluetoothDevice() {
        return baseBluetoothDevice;
    }

    public BluetoothDeviceState setBaseBluetoothDevice(BaseBluetoothDevice baseBluetoothDevice) {
        this.baseBluetoothDevice = baseBluetoothDevice;
        return this;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getMaxReconnectTimes() {
        return maxReconnectTimes;
    }

    public void setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
    }

    /**
     * 0 means unset; monitor then uses 10000 instead.
     */
    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    /**
     * check some params
     */
    public void checkValid() {
        // Throws NullPointerException if either is missing, so monitor fails before touching the
        // registry.
        if (baseBluetoothDevice == null || connectCallback == null)
            throw new NullPointerException("base bluetooth device or callback can`t be null");
    }
}
