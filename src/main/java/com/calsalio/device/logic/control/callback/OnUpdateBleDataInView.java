/*
 * Abstract adapter that moves BLE device events onto the Android main thread. Each update method
 * wraps its arguments in a Runnable posted to a Handler on the main looper, which then calls the
 * matching abstract hook that a subclass implements. The stop flag gates only data and JSON
 * reports. Status, error, ready and power updates are always posted, apart from their own null or
 * unknown-value checks.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.BleStatusEnum;

public abstract class OnUpdateBleDataInView {

    /**
     * Bound to the main looper, so every hook runs on the UI thread whichever thread called the
     * update method.
     */
    private Handler mDelivery;
    /**
     * Read when an update method is called, not when the posted Runnable runs, so posts already
     * queued still reach the hooks after the flag is set.
     */
    private boolean bStopUpdateView = false;

    public OnUpdateBleDataInView() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置是否刷新View
     *
     * @param bUpdateView 是否终止
     */
    public void setUpdateViewStatus(boolean bUpdateView) {
        // Passing true stops updateData and updateJson from posting; false resumes them.
        this.bStopUpdateView = bUpdateView;
    }

    /**
     * The byte array is posted as given, so the hook sees any later changes the caller makes to
     * it.
     */
    public void updateData(final int type, final byte[] data) {
        if (!bStopUpdateView) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateData(type, data);
                }
            });
        }
    }

    public void updateJson(final int type, final String json) {
        if (!bStopUpdateView) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateJson(type, json);
                }
            });
        }
    }

    /**
     * Only OFFLINE, ONLINE and RECONNECT map to hooks; a null status posts nothing.
     */
    public void updateDeviceStatus(BleStatusEnum status) {
        if (status == BleStatusEnum.OFFLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOffline();
                }
            });
        } else if (status == BleStatusEnum.ONLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });
        } else if (status == BleStatusEnum.RECONNECT) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceReconnect();
                }
            });
        }
    }

    /**
     * A null message is dropped, so onDeviceError is never called with null from here.
     */
    public void updateDeviceError(final String errorMsg) {
        if (errorMsg != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceError(errorMsg);
                }
            });
        }
    }

    /**
     * A null mac is dropped, so onDeviceOk always receives a non-null mac from this path.
     */
    public void updateDeviceReady(final String mac) {
        if (mac != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOk(mac);
                }
            });
        }
    }

    /**
     * Unlike data and JSON reports, power changes ignore the stop flag and are always posted.
     */
    public void updateDevicePower(final int power) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onPowerChange(power);
            }
        });
    }

    protected abstract void onUpdateData(int type, byte[] value);//上报数据通过value

    protected abstract void onUpdateJson(int type, String json);//上报数据通过json

    protected abstract void onDeviceOffline();//设备离线需要做的事情

    protected abstract void onDeviceError(String errorMsg);//设置设备更新失败

    protected abstract void onDeviceOk(String mac);//设置设备ok

    protected abstract void onDeviceOnline();//设置设备在线

    protected abstract void onDeviceReconnect();//设置设备断开重连

    protected abstract void onPowerChange(int value);//设备上报电池状态改变

}
