/*
 * Runs a Wi-Fi module firmware upgrade through backend calls. startDeviceUpgrade checks its inputs
 * and the presenter set by initUiUpgrade, then asks the backend to confirm the update. A zero
 * result code starts a background thread that requests progress about once a second and passes
 * each value to the IDeviceUpgrade callback. At progress 100, checkStatus asks the backend to
 * confirm success, and only a zero code there reports success. The shared running flag ends
 * polling: success, a failure status, any request error or release clears it, and release also
 * interrupts the sleeping thread.
 */
package com.calsalio.device.logic.detail.upgrade.wifi;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import rx.functions.Action1;

/**
 * non-thread-safe
 */
public class WiFiModuleUpgrade implements IModuleUpgradeFactory<DeviceDetailPresent> {
    /**
     * Source of mModel for all three backend requests (confirm, progress, confirm success), so it
     * must be set by initUiUpgrade before startDeviceUpgrade.
     */
    private DeviceDetailPresent present;
    private IDeviceUpgrade deviceUpgrade;
    /**
     * Polling thread created by getProgress after a successful confirm; release interrupts it and
     * drops the reference.
     */
    private Thread getprogressThread = null;
    /**
     * Read by the polling loop and written by the response callbacks and release; clearing it
     * makes the loop exit after its current sleep.
     */
    private boolean running = true;

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent deviceDetailPresent) {
        this.deviceUpgrade = deviceUpgrade;
        this.present = deviceDetailPresent;
    }

    @Override
    public void startDeviceUpgrade(final DeviceBean deviceBean, final FirmwareUpdateBean firewareUpdateBean) {
        // Without a presenter and model no request can be made, so the failure is reported if a
        // callback exists; if initUiUpgrade was never called, both are null and the call returns
        // without doing anything.
        if (present == null || present.mModel == null) {
            if (deviceUpgrade != null) {
                deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            }
            return;
        }
        if (deviceUpgrade == null) {
            // 没有回调可通知失败
            return;
        }
        if (deviceBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("deviceBean is null"));
            return;
        }
        if (firewareUpdateBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        final String deviceId = deviceBean.getDeviceId();
        // Both ids go to the model as strings, so String.valueOf converts the bean values before
        // the request.
        final String deviceVersionType = String.valueOf(deviceBean.getModuleType());
        final String deviceVersionId = String.valueOf(firewareUpdateBean.getDeviceVersionId());
        // Reset on every start so that a start after release, or after an earlier run stopped
        // polling, can poll again.
        running = true;
        present.mModel.confirmUpdate(deviceId, deviceVersionType, deviceVersionId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult s) {
                        if (s != null) {
                            if (s.getCode() == 0) { // 成功 立即获取进度
                                getProgress(deviceId, deviceVersionId);
                            } else {
                                // A nonzero code turns the server message into the failure cause,
                                // and polling never starts.
                                deviceUpgrade.upgradeFailed(new Exception(s.getMsg()));
                            }
                        } else {
                            deviceUpgrade.upgradeFailed(new Exception("result error"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The request error is wrapped as the cause of a new Exception rather than
                        // passed on directly.
                        deviceUpgrade.upgradeFailed(new Exception(throwable));
                    }
                });
    }

    /**
     * Stops polling from outside; the interrupt wakes the thread from its sleep so it ends at once
     * instead of after up to one second.
     */
    @Override
    public void release() {
        running = false;
        if (getprogressThread != null) {
            getprogressThread.interrupt();
            getprogressThread = null;
        }
    }

    /**
     * 查询进度信息
     *
     * @param deviceId
     * @param deviceVersionId
     */
    private void getProgress(final String deviceId, final String deviceVersionId) {
        getprogressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is checked once per pass, so a stop set by a callback takes effect
                    // after the current one-second sleep.
                    while (running) {
                        present.mModel.firewareUpdateProgress(deviceId, deviceVersionId)
                                .subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
                                    @Override
                                    public void call(ApiResult<FirewareUpdateProgressBean> s) {
                                        // A null result is skipped, and the next pass requests
                                        // progress again.
                                        if (s == null) {
                                            return;
                                        }
                                        if (s.getCode() == 0) {
                                            if (deviceUpgrade != null) {
                                                deviceUpgrade.upgradeProgress(s.getData().getProgress());
                                            }
                                            FirewareUpdateProgressBean sData = s.getData();
                                            if (sData != null) {
                                                int progress = sData.getProgress();
                                                int upgradeStatus = sData.getUpgradeStatus(); // 进度升级状态 3->失败
                                                // Progress 100 is checked before status, so a
                                                // response with progress 100 and status 3 goes to
                                                // checkStatus, not to failure.
                                                if (progress == 100) {
                                                    // 进度为满时，向后台确认更新成功
                                                    checkStatus(deviceId, deviceVersionId);
                                                } else if (upgradeStatus == 3) {
                                                    if (deviceUpgrade != null) {
                                                        // The flag is cleared before the callback, so the
                                                        // loop ends after this pass.
                                                        running = false;
                                                        deviceUpgrade.upgradeFailed(new Exception(""));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        if (deviceUpgrade != null) {
                                            running = false;
                                            deviceUpgrade.upgradeFailed(throwable);
                                        }
                                    }
                                });
                        // Pause between requests; an interrupt from release during this sleep
                        // lands in the catch below and ends the thread.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) { // 因上面sleep 发生
                    e.printStackTrace();
                }
            }
        }, "getProgress");
        getprogressThread.start();
    }

    /**
     * Asks the backend to confirm the finished upgrade; a nonzero or null result leaves running
     * set, so the next poll that still reports 100 calls this again.
     */
    private void checkStatus(String deviceId, String deviceVersionId) {
        present.mModel.firewareConfirmSuccess(deviceId, deviceVersionId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult s) {
                        if (s == null) {
                            return;
                        }
                        if (s.getCode() == 0) {
                            running = false;
                            if (deviceUpgrade != null) {
                                deviceUpgrade.upgradeSuccess();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A request error stops polling and is passed to the callback unchanged.
                        if (deviceUpgrade != null) {
                            running = false;
                            deviceUpgrade.upgradeFailed(throwable);
                        }
                    }
                });
    }
}
