/*
 * Connects the LAN UDP layer to device pages. startUdpService initialises UdpDataManager,
 * subscribes this object to incoming packets and attaches the keep-alive listener. receive and
 * that listener then fan events out by MAC through the inherited DeviceObservable notifiers. Pages
 * turn keep-alive on per MAC, ask isUdp whether a device is reachable on the LAN, and send through
 * send or requestConfigData, which pass straight to UdpDataManager. stopUdpService reverses the
 * same three steps on the one shared instance.
 */
package com.calsalio.device.logic.control.manager;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

/**
 * 设备管理者
 */
public class DeviceStateManager extends DeviceObservable implements IObserver {
    private static DeviceStateManager instance = null;

    /**
     * Forwards keep-alive results from the UDP layer to notifyDeviceOnLineObserver, so only
     * observers targeting that MAC hear of the change; it runs on the caller's thread, which the
     * log line records.
     */
    private OnDeviceOnlineListener keepAliveListener = new OnDeviceOnlineListener() {

        @Override
        public void onLine(boolean online, String mac) {
            Logc.w("####onLine " + mac + " " + Thread.currentThread().getName());
            notifyDeviceOnLineObserver(online, mac);
        }
    };

    public static DeviceStateManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStateManager.class) {
                if (instance == null) {
                    instance = new DeviceStateManager();
                }
            }
        }
        return instance;
    }

    public void startUdpService() {
        // A failed init is only printed; the observer and listener below are registered anyway.
        try {
            UdpDataManager.getInstance().init(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the UDP layer's static Observable, not the inherited per-device registry; it is
        // what routes incoming packets to receive.
        Observable.registerObserver(this);
        UdpDataManager.getInstance().registerDeviceOnlineListener(keepAliveListener);
    }

    public void stopUdpService() {
        try {
            UdpDataManager.getInstance().unBind(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable.unregisterObserver(this);
        UdpDataManager.getInstance().unregisterDeviceOnlineListener(keepAliveListener);
    }

    /**
     * Null or empty MACs are ignored; otherwise the MAC is handed over as given, with no case
     * change.
     */
    public void registerKeepAlive(String deviceMacAddr) {
        if (!TextUtils.isEmpty(deviceMacAddr)) {
            keepAliveListener.push(deviceMacAddr);
        }
    }

    /**
     * Stops the keep-alive of this device only; the other devices' pages keep theirs.
     */
    public void unRegisterKeepAlive(String deviceMacAddr) {
        if (!TextUtils.isEmpty(deviceMacAddr)) {
            keepAliveListener.relese(deviceMacAddr);
        }
    }

    /**
     * 接收设备的数据
     *
     * @param packetModel
     */
    @Override
    public void receive(PacketModel packetModel) {
        // Null packets and commands other than 1, 2 and 4 are dropped without notice.
        if (null != packetModel) {
            // 1: 配置数据, 2: 运行数据, 4: 故障数据
            switch (packetModel.getCommand()) {
                case 1:
                    notifyConfigObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                    break;
                case 2:
                    notifyRunObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                    break;
                case 4:
                    notifyErrorObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                    break;
            }
        }
    }

    /**
     * Null or empty gives false; otherwise the MAC is upper-cased before the lookup, so "ab:cd"
     * and "AB:CD" give the same answer.
     */
    public boolean isUdp(String deviceMacAddr) {
        return TextUtils.isEmpty(deviceMacAddr) ? false :
                UdpDataManager.getInstance().isLanOnline(deviceMacAddr.toUpperCase());
    }


    /**
     * 发送数据到设备
     *
     * @param data          String 或 byte[] 数据
     * @param key
     * @param deviceMacAddr
     * @param listener
     * @param <T>
     * @throws Exception
     */
    public <T> void send(T data, byte[] key, String deviceMacAddr, OnSendListener listener) throws Exception {
        // Data that is neither a String nor a byte[] sends nothing, and this method never calls
        // the listener for it.
        if(data instanceof String)
        {
            UdpDataManager.getInstance().send((String)data,key, deviceMacAddr,listener);
        }
        else if(data instanceof byte[])
        {
            UdpDataManager.getInstance().send((byte[])data,key, deviceMacAddr,listener);
        }
    }

    /**
     * 请求配置数据
     *
     * @param key 通讯密钥
     * @throws Exception
     */
    public void requestConfigData(byte[] key) throws Exception {
        UdpDataManager.getInstance().requestConfigData(key);
    }

}
