package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A scan that runs for scanTimeout milliseconds: scan() starts it, and unless a subclass stops it
 * first (removing the pending stop with removeHandlerMsg), it then stops and scanTimeout() is called.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected int scanTimeout = 10 * 1000;
    protected AtomicBoolean isScanning = new AtomicBoolean(false);
    protected ViseBluetooth viseBluetooth = ViseBluetooth.getInstance();

    public void scan() {
        isScanning.set(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScanning.set(false);
                viseBluetooth.stopLeScan(PeriodScanCallback.this);
                viseBluetooth.setState(State.SCAN_TIMEOUT);
                scanTimeout();
            }
        }, scanTimeout);
        viseBluetooth.startLeScan(this);
    }

    public void removeHandlerMsg() {
        handler.removeCallbacksAndMessages(null);
    }

    public abstract void scanTimeout();

    public abstract void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);
}
