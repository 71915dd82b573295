/*
 * Keeps one process-wide registry of Bluetooth devices keyed by MAC address. It routes connect,
 * disconnect, write, read and subscribe calls to the registered BaseBluetoothDevice. init must run
 * first: it stores the application context that getContext and the already-connected error message
 * depend on, and it sets up PermissionCheck and ViseBluetooth. monitor registers a
 * BluetoothDeviceState and starts its connection. The command methods then look the device up by
 * the MAC carried in a CmdInfo, and do nothing when no entry exists.
 */
package com.calsalio.bluetoothoperate.manager;

import android.content.Context;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.R;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.log.Logc;

import java.util.HashMap;

public class BluetoothDeviceManager {

    /**
     * Static so the static disConnectAll walks the same entries as the instance methods; there is
     * one entry per MAC, so a second monitor for a MAC already present is refused instead of
     * replacing the first.
     */
    private static HashMap<String, BluetoothDeviceState> connectionMap = new HashMap<>();

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BluetoothDeviceManager deviceManager;

    private Context context;

    private BluetoothDeviceManager() {

    }

    /**
     * Throws rather than returning null, so a missing init call shows up at the first use.
     */
    public Context getContext() {
        if (context == null)
            throw new NullPointerException("Please init bluetooth sdk");
        return context;
    }

    public static BluetoothDeviceManager getInstance() {
        if (deviceManager == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new BluetoothDeviceManager();
                }
            }
        }
        return deviceManager;
    }

    public void init(Context context) {
        // Holds the application context, not the caller's, so a short-lived Activity passed in is
        // not kept alive by the singleton.
        this.context = context.getApplicationContext();
        PermissionCheck.init(context);
        ViseBluetooth.getInstance().init(context.getApplicationContext());
    }

    public void monitor(BluetoothDeviceState deviceState) {

        deviceState.checkValid();

        // The entry is put before connect is called, so the MAC already counts as taken while the
        // connection is still pending.
        if (!connectionMap.containsKey(deviceState.getBaseBluetoothDevice().getMac())) {

            connectionMap.put(deviceState.getBaseBluetoothDevice().getMac(), deviceState);

            // A timeout of 0, the default in BluetoothDeviceState, falls back to 10000; e.g.
            // connectTimeOut 5000 sets 5000, while 0 sets 10000.
            int limitTime = deviceState.getConnectTimeOut();
            if (limitTime != 0)
                ViseBluetooth.getInstance().setConnectTimeout(limitTime);
            else

                ViseBluetooth.getInstance().setConnectTimeout(10000);

            deviceState.getBaseBluetoothDevice().connect(deviceState.getConnectCallback());

        } else {
            Logc.e("device connected already");
            deviceState.getConnectCallback().onConnectFailure(new InitiatedException().
                    setDescription(context.getString(R.string.common_already_connected)));
        }
    }

    public boolean isConnected(String mac) {
        BluetoothDeviceState deviceState = connectionMap.get(mac);
        // An unknown MAC yields false; a known one reports whatever its device says.
        return deviceState != null && deviceState.getBaseBluetoothDevice().isConnected();
    }

    public static void disConnectAll() {
        // Each entry not already DISCONNECT is marked and its callback is told once; the map
        // itself is not changed here.
        for (BluetoothDeviceState deviceState : connectionMap.values()) {
            if (deviceState.getState() != State.DISCONNECT) {
                deviceState.setState(State.DISCONNECT);
                deviceState.getConnectCallback().onDisconnect(deviceState.getBaseBluetoothDevice().getMac());
            }
        }
    }

    public void disconnect(String mac){
        BaseBluetoothDevice device = getDevice(mac);
        if (device != null) {
            device.disconnect();
            // Removing the entry frees the MAC so monitor can connect it again; an unknown MAC
            // changes nothing.
            connectionMap.remove(mac);
        }
    }

    public BaseBluetoothDevice getDevice(String mac) {
        // Returns null for an unknown MAC, which disconnect, write and read treat as a silent
        // no-op.
        return connectionMap.get(mac) == null ? null : connectionMap.get(mac).getBaseBluetoothDevice();
    }

    public void write(CmdInfo cmdInfo) {
        // Validation runs before the lookup, so a CmdInfo without MAC or callback throws even when
        // no device is registered.
        cmdInfo.checkSendPacket();
        BaseBluetoothDevice device = getDevice(cmdInfo.getMac());
        if (device != null) {
            device.send(cmdInfo);
        }
    }

    public void read(CmdInfo cmdInfo){
        // Reads also require a non-zero cmd, enforced by checkReadPacket.
        cmdInfo.checkReadPacket();
        BaseBluetoothDevice device = getDevice(cmdInfo.getMac());
        if (device != null) {
            device.read(cmdInfo);
        }
    }

    public void subscribe(CmdInfo cmdInfo){
        // Unlike write and read, nothing is validated here; a null MAC or unregistered device is
        // ignored.
        if (cmdInfo.getMac() != null) {
            BluetoothDeviceState state = connectionMap.get(cmdInfo.getMac());
            if (state != null) {
                state.getBaseBluetoothDevice().subscribe(cmdInfo);
            }
        }
    }
}
