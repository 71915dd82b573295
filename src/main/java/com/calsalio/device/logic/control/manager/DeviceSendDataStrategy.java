/*
 * Throttles outgoing packets on the main thread. A call that comes at least INTERVAL after the
 * previous call goes straight to the callback. A call sooner than that replaces the single pending
 * packet and restarts a one-second delay. In a burst, only the last packet is delivered, one
 * second after the last call. Because every call moves the reference time, a steady stream of
 * close calls keeps pushing delivery back. With no callback set, a packet that would be sent is
 * dropped.
 */
package com.calsalio.device.logic.control.manager;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;

public class DeviceSendDataStrategy {

    private Handler mHander;
    private SendDataRunnable delayRunable;
    private final int INTERVAL = 1000;
    /**
     * Holds the time of the most recent call, not the first one in a burst.
     */
    private long mFirstTime = 0;
    private ISendDataStrategyCb sendDataStrategyCb;


    public DeviceSendDataStrategy() {
        mHander = new Handler(Looper.getMainLooper());
        delayRunable = new SendDataRunnable();
    }

    public DeviceSendDataStrategy(ISendDataStrategyCb cb) {
        this();
        sendDataStrategyCb = cb;
    }

    public void addFilter(SendPacketData packetData) {
        long currentTime = System.currentTimeMillis();
        // With calls at 0, 300 and 600 ms, the first is sent at once. The second is deferred to
        // 1300, and the third replaces it and moves delivery to 1600. At 1600 the gap is 1000,
        // which is not below INTERVAL, so it is sent.
        if ((currentTime - mFirstTime) < INTERVAL) {
            mFirstTime = currentTime;
            delayRunable.setPacketData(packetData);
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable, INTERVAL);
        } else {
            mFirstTime = currentTime;
            if (sendDataStrategyCb != null) {
                sendDataStrategyCb.filterData(packetData);
            }
        }
    }

    public void setSendDataStrategyCb(ISendDataStrategyCb cb) {
        this.sendDataStrategyCb = cb;
    }


    /**
     * One shared instance, so at most one packet waits at a time and a new deferral overwrites the
     * old one.
     */
    class SendDataRunnable implements Runnable{

        private SendPacketData packetData;

        public void setPacketData(SendPacketData data) {
            this.packetData = data;
        }

        @Override
        public void run() {
            if (packetData != null) {
                // Retries the filter after the delay; INTERVAL has passed by then, so the packet
                // is sent.
                addFilter(packetData);
            }
        }
    }

}
