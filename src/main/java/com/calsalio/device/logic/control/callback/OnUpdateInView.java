/*
 * Abstract adapter that moves device events onto the Android main thread. It posts config, run and
 * warm reports, errors and online or offline status through a Handler on the main looper. Each
 * post then calls an abstract hook, or the no-op onError, that a subclass implements. The stop
 * flag suppresses only the three report kinds; errors and status changes are posted regardless.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.log.Logc;

public abstract class OnUpdateInView {

    private Handler mDelivery;
    private boolean bStopUpdateView = false;

    public OnUpdateInView() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置是否刷新View
     *
     * @param bUpdateView 是否终止
     */
    public void setUpdateViewStatus(boolean bUpdateView) {
        // True suppresses updateConfig, updateRun and updateWarm. The flag is checked at call
        // time, so posts already queued still run.
        this.bStopUpdateView = bUpdateView;
    }

    public void updateConfig(final String para) {
        if (!bStopUpdateView) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateConfig(para);
                }
            });
        }

    }

    public void updateRun(final String para) {
        if (!bStopUpdateView) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateRun(para);
                }
            });
        }
    }

    public void updateWarm(final String para) {
        if (!bStopUpdateView) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateWarm(para);
                }
            });
        }
    }


    /**
     * Not gated by the stop flag and performs no null check, so a null message reaches
     * onDeviceError.
     */
    public void onNoThisDeviceError(final String errorMsg) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onDeviceError(errorMsg);
            }
        });
    }

    /**
     * Every status is logged, but only OFFLINE and SERVER_ONLINE post a hook; any other value,
     * including null, is dropped after logging.
     */
    public void updateDeviceStatus(final DeviceStatusEnum status) {
        Logc.w(" uu. updateDeviceStatus:" + status);
        if (status == DeviceStatusEnum.OFFLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    Logc.w(" 大循环离线 updateDeviceStatus:" + status);
                    onDeviceOffline();
                }
            });
        } else if (status == DeviceStatusEnum.SERVER_ONLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });
        }
    }

    /**
     * Always posted, whatever the stop flag holds.
     */
    public void updateError(final Throwable throwable) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onError(throwable);
            }
        });
    }


    /**
     * Does nothing by default, so subclasses override it only if they want error reports.
     */
    protected void onError(Throwable e) {

    }

    protected abstract void onUpdateConfig(String para);

    protected abstract void onUpdateRun(String para);

    protected abstract void onUpdateWarm(String para);

    protected abstract void onDeviceOffline();//设备离线需要做的事情

    protected abstract void onDeviceError(String errorMsg);//设置设备更新失败

    protected abstract void onDeviceOnline();//设置设备在线

}
