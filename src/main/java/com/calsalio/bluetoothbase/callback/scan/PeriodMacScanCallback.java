/*
 * Runs a periodic scan until a device whose address matches one fixed MAC appears, then stops the
 * scan and reports that device once. The constructor normalises the target MAC to colon-separated
 * form, so the match can be a case-insensitive string compare. The hasFound flag turns every later
 * scan result into a no-op. viseBluetooth, isScanning and removeHandlerMsg are inherited from
 * PeriodScanCallback.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 指定MAc的周期性扫描回调
 */

public abstract class PeriodMacScanCallback extends PeriodScanCallback {

    /**
     * Set on the first match and never cleared here, so an instance reports at most one device.
     */
    private AtomicBoolean hasFound = new AtomicBoolean(false);
    private String mac;

    public PeriodMacScanCallback(String mac) {
        // Throws IllegalArgumentException for a MAC that cannot be normalised; for example
        // "aabbccddeeff" becomes "aa:bb:cc:dd:ee:ff".
        this.mac = BleUtil.convertValidMac(mac);
    }


    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        Logc.e("devuser:--------onLeScan-------" + bluetoothDevice.getAddress());
        if (hasFound.get() || bluetoothDevice.getAddress() == null) return;

        if (mac.equalsIgnoreCase(bluetoothDevice.getAddress().trim())) {
            //防止重复回调
            hasFound.set(true);
            // On a match, scanning is stopped, the state is set to SCAN_SUCCESS and pending
            // handler messages are removed before onDeviceFound runs, so the subclass sees the
            // scan already settled.
            viseBluetooth.stopLeScan(PeriodMacScanCallback.this);
            isScanning.set(false);
            viseBluetooth.setState(State.SCAN_SUCCESS);
            removeHandlerMsg();
            onDeviceFound(new BluetoothLeDevice(bluetoothDevice, rssi, scanRecord, System.currentTimeMillis()));
        }
    }

}
