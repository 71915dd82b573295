/*
 * Keeps two observer registries, one for LAN/UDP device observers and one for Bluetooth observers.
 * Each event goes only to observers whose target MAC equals the event's MAC, ignoring case.
 * Subclasses such as DeviceStateManager call the notify methods as data arrives, and pages add and
 * remove themselves with the overloaded register and unregister methods. Every method locks on the
 * instance, so callbacks run while the lock is held and notifications from different threads never
 * interleave.
 */
package com.calsalio.device.logic.control.manager.ob;

import android.text.TextUtils;

import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DeviceObservable {

    /**
     * Observers for UDP config, run, error and online events; being a HashSet, it holds each
     * observer object once and delivers in no fixed order.
     */
    private Set<IDeviceObserver> obs;
    private Set<IBleDeviceObserver> bleDeviceObservable;

    public DeviceObservable()
    {
        obs = new HashSet();
        bleDeviceObservable = new HashSet();
    }

    public synchronized void registerObserver(IDeviceObserver o) {
        // Null and already-present observers are skipped, so registering twice does not cause
        // double delivery.
        if (o == null || obs.contains(o)) {
            return;
        }
        obs.add(o);
    }

    public synchronized void unregisterObserver(IDeviceObserver o) {
        if (!obs.contains(o)) {
            return;
        }
        obs.remove(o);
    }

    public synchronized void registerObserver(IBleDeviceObserver o) {
        if (o == null || bleDeviceObservable.contains(o)) {
            return;
        }
        bleDeviceObservable.add(o);
    }

    public synchronized void unregisterObserver(IBleDeviceObserver o) {
        if (!bleDeviceObservable.contains(o)) {
            return;
        }
        bleDeviceObservable.remove(o);
    }

    /**
     * Empties only the UDP registry; Bluetooth observers stay registered.
     */
    public synchronized void clear() {
        obs.clear();
    }

    public synchronized void notifyDeviceOnLineObserver(boolean onLine, String mac) {
        // Observer callbacks must not register or unregister on this object in any notify method,
        // since the set is being iterated and the HashSet iterator would then throw
        // ConcurrentModificationException.
        Iterator i = obs.iterator();
        IDeviceObserver obj = null;
        Logc.w("####notifyDeviceOnLineObserver " + mac + "online:" + onLine + " " + Thread.currentThread().getName());
        while (i.hasNext()) {
            obj = (IDeviceObserver) i.next();
            if (obj != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(obj.getTargetDeviceMacAddress()) && mac.equalsIgnoreCase(obj
                    .getTargetDeviceMacAddress())) {
                obj.onDeviceOnlineListener(onLine, mac);
            }
        }
        // UDP observers above were matched on the raw MAC. From here the MAC and each Bluetooth
        // target both pass through BleUtil.convertValidMac before comparing, and the callback gets
        // the observer's own unconverted address.
        mac = BleUtil.convertValidMac(mac);
        Iterator bleIterator = bleDeviceObservable.iterator();
        IBleDeviceObserver bleObserver = null;
        while (bleIterator.hasNext()) {
            bleObserver = (IBleDeviceObserver) bleIterator.next();
            if (bleObserver != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(bleObserver.getTargetDeviceMacAddress()) && mac
                    .equalsIgnoreCase(BleUtil
                            .convertValidMac(bleObserver.getTargetDeviceMacAddress()))) {
                bleObserver.onDeviceOnlineListener(onLine, bleObserver.getTargetDeviceMacAddress());
            }
        }

    }

    /**
     * Reaches Bluetooth observers only, matching on converted MACs as the online event does.
     */
    public synchronized void notifyDeviceReconnectObserver(String mac) {
        Logc.w("####notifyDeviceReconnectObserver " + mac + "reconnect " + Thread.currentThread().getName());
        mac = BleUtil.convertValidMac(mac);
        Iterator bleIterator = bleDeviceObservable.iterator();
        IBleDeviceObserver bleObserver = null;
        while (bleIterator.hasNext()) {
            bleObserver = (IBleDeviceObserver) bleIterator.next();
            if (bleObserver != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(bleObserver.getTargetDeviceMacAddress()) && mac
                    .equalsIgnoreCase(BleUtil
                            .convertValidMac(bleObserver.getTargetDeviceMacAddress()))) {
                bleObserver.onDeviceReconnect(bleObserver.getTargetDeviceMacAddress());
            }
        }

    }

    /**
     * Matches the same way as reconnect and passes the observer's own target address to
     * onDeviceReady.
     */
    public synchronized void notifyDeviceReadyObserver(String mac) {
        Logc.w("####notifyDeviceReadyObserver " + mac + "ready " + Thread.currentThread().getName());
        mac = BleUtil.convertValidMac(mac);
        Iterator bleIterator = bleDeviceObservable.iterator();
        IBleDeviceObserver bleObserver = null;
        while (bleIterator.hasNext()) {
            bleObserver = (IBleDeviceObserver) bleIterator.next();
            if (bleObserver != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(bleObserver.getTargetDeviceMacAddress()) && mac
                    .equalsIgnoreCase(BleUtil
                            .convertValidMac(bleObserver.getTargetDeviceMacAddress()))) {
                bleObserver.onDeviceReady(bleObserver.getTargetDeviceMacAddress());
            }
        }

    }

    /**
     * An empty mac, or an observer without a target, matches nothing, so the event reaches no one.
     */
    public synchronized void notifyConfigObserver(String mac, byte[] data, String json) {
        Iterator i = obs.iterator();
        IDeviceObserver obj = null;
        while (i.hasNext()) {
            obj = (IDeviceObserver) i.next();
            if (obj != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(obj.getTargetDeviceMacAddress()) && mac.equalsIgnoreCase(obj
                    .getTargetDeviceMacAddress())) {
                obj.onConfigReceive(data, json);
            }
        }
    }

    public synchronized void notifyRunObserver(String mac, byte[] data, String json) {
        Iterator i = obs.iterator();
        IDeviceObserver obj = null;
        while (i.hasNext()) {
            obj = (IDeviceObserver) i.next();
            if (obj != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(obj.getTargetDeviceMacAddress()) && mac.equalsIgnoreCase(obj
                    .getTargetDeviceMacAddress())) {
                obj.onRunReceive(data, json);
            }
        }
    }

    public synchronized void notifyErrorObserver(String mac, byte[] data, String json) {
        Iterator i = obs.iterator();
        IDeviceObserver obj = null;
        while (i.hasNext()) {
            obj = (IDeviceObserver) i.next();

            if (obj != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(obj.getTargetDeviceMacAddress()) && mac.equalsIgnoreCase(obj
                    .getTargetDeviceMacAddress())) {
                obj.onErrorReceive(data, json);
            }
        }
    }

    /**
     * Unlike the online, reconnect and ready events, Bluetooth data, error and power events
     * compare the raw MAC without convertValidMac, so both sides must use the same address format.
     */
    public synchronized void notifyBleDataObserver(int type, String mac, byte[] data, String json) {
        Iterator i = bleDeviceObservable.iterator();
        IBleDeviceObserver obj = null;
        while (i.hasNext()) {
            obj = (IBleDeviceObserver) i.next();
            if (obj != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(obj.getTargetDeviceMacAddress()) && mac.equalsIgnoreCase(obj
                    .getTargetDeviceMacAddress())) {
                obj.onReceive(type, data, json);
            }
        }
    }

    public synchronized void notifyBleDeviceErrorObserver(String mac, String errorMsg) {
        Iterator i = bleDeviceObservable.iterator();
        IBleDeviceObserver obj = null;
        while (i.hasNext()) {
            obj = (IBleDeviceObserver) i.next();
            if (obj != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(obj.getTargetDeviceMacAddress()) && mac.equalsIgnoreCase(obj
                    .getTargetDeviceMacAddress())) {
                obj.onDeviceError(errorMsg);
            }
        }
    }


    public synchronized void notifyBlePowerObserver(String mac, byte[] data) {
        Iterator i = bleDeviceObservable.iterator();
        IBleDeviceObserver obj = null;
        while (i.hasNext()) {
            obj = (IBleDeviceObserver) i.next();
            if (obj != null && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(obj.getTargetDeviceMacAddress()) && mac.equalsIgnoreCase(obj
                    .getTargetDeviceMacAddress())) {
                // The first byte is read as a signed Java byte, so a raw 0x64 yields 100 while
                // 0xC8 yields -56; data is read only when an observer matches, and an empty array
                // then throws.
                int power = data[0];
                obj.onPower(power);
            }
        }
    }
}
