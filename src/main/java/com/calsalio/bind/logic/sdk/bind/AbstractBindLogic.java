/*
 * Runs a device-pairing session in two stages: scanning for devices, then binding one to the
 * server account. Progress and results reach the scan, bind and step listeners through posts to
 * the main thread. One countdown thread loops on a lock and calls scanning() or bindding() on each
 * tick, depending on the current Step; switchStep() changes the step and wakes the thread. Once
 * the server returns a device id, each bind tick sends server details to the module, and a second
 * thread polls the bind status about once a second until it succeeds. Subclasses start flows
 * through build(), basicBind() and the Wi-Fi, AP and BLE helpers; release() cancels every Rx
 * subscription, and closeCountDownThread() stops both threads and resets the shared counters.
 */
package com.calsalio.bind.logic.sdk.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleTwoRomImpl;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.OnBindListener;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.bind.logic.sdk.callback.OnStepListener;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 绑定逻辑基类
 */
public abstract class AbstractBindLogic {
    /*****************************************
     * 参数区
     *****************************************/
    /***
     * 执行步骤
     */
    public enum Step {
        /***
         * 搜索设备
         */
        SCAN,
        /***
         * 配置设备
         */
        BIND,
        /***
         * 等待
         */
        WAIT
    }

    /**
     * The scan and bind listeners are called inside posted runnables with no null check, unlike
     * onStepListener, so they must be set before scanning or binding starts.
     */
    protected OnScanListener onScanListener;
    protected OnBindListener onBindListener;
    protected OnStepListener onStepListener;

    public void setRouter(SSidInfoBean router) {
        this.router = router;
    }

    protected SSidInfoBean router;

    public void setOnScanListener(OnScanListener onScanListener) {
        this.onScanListener = onScanListener;
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    public void setOnStepListener(OnStepListener onStepListener) {
        this.onStepListener = onStepListener;
    }

    /**
     * Every Rx subscription this class starts is added here so release() can cancel it; entries
     * stay until release() runs.
     */
    protected List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Turns a step number into a percentage by multiplying by 25, so steps 2, 3 and 4 report 50,
     * 75 and 100. The call is delivered on the main thread and is dropped when no step listener is
     * set.
     */
    protected void step(final int step, final String message) {
        if (onStepListener != null) {
            final int finalStep = step * 25;
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onStepListener.onStep(finalStep, message);
                }
            });
        }
    }

    /**
     * Starts the countdown thread only when none exists, so the repeated calls from onStartScan,
     * build() and the bind handlers reuse the running thread. Each start resets the tick counters
     * and sets running again.
     */
    protected void createCountDownThread() {
        if (bindThread == null) {
            scanTimeCount = 0;
            bindTimeCount = 0;
            running = true;
            bindThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The loop holds lock throughout, and each wait releases it so that
                        // switchStep() and closeCountDownThread() can notify. With
                        // bindingsleeptime at 1000, each SCAN tick lasts about one second.
                        synchronized (lock) {
                            while (running) {
                                switch (step) {
                                    case SCAN:
                                        scanning();
                                        // A notify from switchStep() ends this wait early, so the
                                        // next iteration reads the new step at once.
                                        lock.wait(bindingsleeptime);
                                        break;
                                    case BIND:
                                        bindding();
                                        // Bind ticks are fixed at one second, so bindTimeCount
                                        // counts roughly in seconds.
                                        lock.wait(1000);
                                        break;
                                    case WAIT:
                                        // WAIT has no timeout and counts nothing; only a notify or
                                        // an interrupt moves the loop on.
                                        lock.wait();
                                        break;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // The interrupt from closeCountDownThread() lands here and ends the
                        // thread.
                        e.printStackTrace();
                    } finally {
                        scanTimeCount = 0;
                        bindTimeCount = 0;
                    }
                }
            }, "BindCoreStepPresenter-" + ByteUtils.getCurrentTime());
            bindThread.start();

        }
    }

    /**
     * Cleared by closeCountDownThread(), and read by the loop, the posted progress runnables and
     * the bind retry, so callbacks that arrive after teardown do nothing.
     */
    protected boolean running = true;
    /**
     * Zero-length arrays serve only as monitors: lock guards the countdown thread and checkLock
     * the status poller.
     */
    private byte[] lock = new byte[0];
    protected Step step = Step.SCAN;
    /**
     * Null means no countdown thread exists; closeCountDownThread() resets it to null so the next
     * createCountDownThread() can start a new one.
     */
    public Thread bindThread = null;
    /**
     * Ticks spent in the current step, compared against the ModuleManager timeouts; switchStep()
     * sets them back to zero.
     */
    private int scanTimeCount = 0;
    private int bindTimeCount = 0;
    protected Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * The id the server returned from bind. A non-empty value makes each bind tick configure the
     * module and poll the bind status; teardown clears it.
     */
    protected String deviceId = null;
    public Thread checkBindThread = null;
    private byte[] checkLock = new byte[0];
    /***
     * 绑定等待时间
     */
    protected int bindingsleeptime = 1 * 1000;

    /*****************************************
     * 线程逻辑区
     *****************************************/
    private boolean hasDiscover = false;//是否有回调

    /**
     * 扫描超时
     */
    private void scanning() {
        // Once the count passes the timeout, a scan that found nothing fails. If any device was
        // found, later ticks past the timeout do nothing. Example: with a timeout of 60, tick 61
        // with no discovery calls scanFailed().
        scanTimeCount = scanTimeCount + 1;
        if (scanTimeCount > ModuleManager.getInstance().getScanTimeOut()) {
            if (!hasDiscover) {
                if (targetDevice != null) {
                    boolean isBle = BleModuleManager.isBle(targetDevice.getBindType());
                    boolean isBleWiFi = BleModuleManager.isBleWiFi(targetDevice.getModuleId());
                    // BLE and BLE-Wi-Fi targets are never timed out here; the return leaves the
                    // thread ticking.
                    if (isBle || isBleWiFi) {
                        return;
                    }
                }
                scanFailed("scan time out");
            }
        } else {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    // Teardown can happen before this runnable runs, so progress is skipped once
                    // running is false.
                    if (running) {
                        // Progress is the share of the scan timeout spent, in percent.
                        float progress = scanTimeCount * 100 / (float) ModuleManager.getInstance().getScanTimeOut();
                        // With a timeout of 60 and a count of 15 the progress is 25.0, and the
                        // cast drops any fraction.
                        onScanListener.onScanProgress((int) progress);
                    }
                }
            });
        }
    }


    /**
     * 绑定超时
     */
    private void bindding() {
        // Past the bind timeout the abstract bindFailed() decides the outcome. Otherwise progress
        // is posted; for example, a count of 30 against 90 reports 33.
        bindTimeCount = bindTimeCount + 1;
        if (bindTimeCount > ModuleManager.getInstance().getBindTimeOut()) {
            bindFailed("bind time out");
        } else {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        float progress = bindTimeCount * 100 / (float) ModuleManager.getInstance().getBindTimeOut();
                        onBindListener.onBindProgress((int) progress);
                    }
                }
            });

            // Only after the server has issued a device id, each tick sends the configuration to
            // the module again and calls checkBind(), which starts the poller only on its first
            // call.
            if (!TextUtils.isEmpty(deviceId)) {
                startConfigDevice();
                checkBind();
            }
        }
    }


    /*****************************************
     * 逻辑执行区
     *****************************************/

    /**
     * 绑定服务器检查
     */
    private boolean checkRunning = true;


    /**
     * Passed to ModuleManager.build() to map module scan events onto this class. Null or empty
     * arrays are ignored, and a non-empty array is forwarded whole, null entries included.
     */
    private IDeviceDiscover<DeviceProductBean> iDeviceDiscover = new IDeviceDiscover<DeviceProductBean>() {
        @Override
        public void onDiscover(DeviceProductBean... device) {
            if (device != null && device.length > 0) {
                for (DeviceProductBean bean : device) {
                    if (bean != null) {
                        Logc.i("发现设备 Mac[" + bean.getDeviceMacAddr() + "] mode[" + bean.getBindMode()
                                + "] 模组ID[" + bean.getModuleId() + "] 大类[" + bean.getDeviceTypeId()
                                + "] 小类[" + bean.getDeviceSubtypeId() + "] " + bean.getRadioCastName());
                    }
                }
                onFindDevice(device);
            }
        }

        @Override
        public void onScanFinish() {
            Logc.i("=======================** onScanFinish");
            // A finished scan parks the countdown in WAIT, so no timeout runs until the step
            // changes again.
            switchStep(Step.WAIT);
        }

        @Override
        public void onScanFailed(Throwable throwable) {
            Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=======================** no device found" + throwable.getMessage());
            // Goes through scanFailed(), which stops both threads before telling the listener.
            scanFailed(throwable.getMessage());
        }

        @Override
        public void onStartScan() {
            // Starts the countdown when the module begins scanning; if the thread already exists,
            // nothing changes.
            createCountDownThread();
        }
    };

    /**
     * Starts the status poller once per session. Each round sends one status request, waits on
     * checkLock until the request completes, and then pads the round to at least one second.
     */
    private void checkBind() {
        if (checkBindThread == null) {
            checkRunning = true;
            checkBindThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (checkLock) {
                            while (checkRunning) {
                                // Sets the start time that the completion callback's end time is
                                // compared against.
                                start = System.currentTimeMillis();
                                Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "############### checkBind　" + deviceId);
                                if (!TextUtils.isEmpty(deviceId)) {
                                    Subscription sub = ApiBind.getInstance().getBindStatus1(deviceId)
                                            .subscribe(new Action1<ApiResult<DeviceBean>>() {
                                                @Override
                                                public void call(ApiResult<DeviceBean> ret) {
                                                    if (ret != null) {
                                                        // A zero code with data means the bind succeeded. A
                                                        // non-zero code stores the server's message as the
                                                        // failure reason and polling continues.
                                                        if (ret.getCode() == 0) {
                                                            DeviceBean result = ret.getData();
                                                            // The deviceId check lets a response that arrives
                                                            // after teardown be ignored, because teardown clears
                                                            // the id.
                                                            if (result != null && deviceId != null) {
                                                                String message = null;
                                                                if (AppDelegate.getAppContext() != null) {
                                                                    message = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_4);
                                                                }
                                                                step(4, message);
                                                                ModuleManager.getInstance().setBindFailedReason(null);
                                                                // bindFinish() stops both threads and the Wi-Fi
                                                                // module configuration before the listener hears of
                                                                // success.
                                                                bindFinish();
                                                                onBindListener.onBindSucess(result);
                                                                Logc.w("uu==############### bind sucessfull:　" + result.getMacAddress());
                                                            }
                                                        } else {
                                                            ModuleManager.getInstance().setBindFailedReason(ret.getMsg());
                                                        }
                                                    }
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    // A request error fails the whole bind instead of
                                                    // polling again.
                                                    if (throwable != null) {
                                                        ModuleManager.getInstance().setBindFailedReason(throwable.getMessage());
                                                        bindFailed(throwable.getMessage());
                                                        throwable.printStackTrace();
                                                    }

                                                }
                                            }, new Action0() {
                                                @Override
                                                public void call() {
                                                    // Records the end time for the padding calculation
                                                    // and wakes the poller. The notify must hold
                                                    // checkLock, which the poller gives up while it
                                                    // waits.
                                                    end = System.currentTimeMillis();
                                                    synchronized (checkLock) {
                                                        checkLock.notifyAll();
                                                    }
                                                }
                                            });
                                    subscriptions.add(sub);
                                }
                                // Blocks until the completion callback notifies,
                                // closeCountDownThread() notifies, or the thread is interrupted.
                                checkLock.wait();
                                // If a request took 300 ms, the poller waits another 700 ms; if it
                                // took 1500 ms, the next round starts at once.
                                long result = end - start;
                                if (result < 1000) {
                                    checkLock.wait(1000 - result);
                                }
                                // Both times are reset so one round's values never carry into the
                                // next.
                                start = end = 0;
                            }
                        }

                    } catch (InterruptedException e) {
                        // The interrupt from closeCountDownThread() ends the poller here.
                        e.printStackTrace();
                    }
                }
            });
            checkBindThread.setName("checkBindThread");
            checkBindThread.start();
            String message = null;
            if (AppDelegate.getAppContext() != null) {
                message = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_3);
            }
            // Step 3 (75%) is reported once, when the poller starts.
            step(3, message);
        }

    }

    /**
     * Shared between the poller thread and the completion callback to measure how long each status
     * request took.
     */
    private long start = System.currentTimeMillis(), end = System.currentTimeMillis();

    /**
     * 搜索设备
     */
    public abstract void startScan(Activity activity, DeviceProductBean bean, SSidInfoBean ssid);

    /**
     * 停止搜索
     */
    public abstract void stopScan();

    /**
     * 重新绑定
     */
    public abstract void rebind() throws Exception;

    /**
     * 绑定失败
     */
    public abstract void bindFailed(String message);

    /**
     * 开始绑定
     */
    public abstract void bind(DeviceProductBean bean) throws Exception;

    public abstract void qrbind(DeviceProductBean bean);

    public abstract void qrbind(DeviceProductBean bean, Context context);

    /***
     * 设置扫描超时
     */
    public abstract void setScanTimeOut(int time);

    /**
     * 设置绑定超时
     */
    public abstract void setBindTimeOut(int time);

    /**
     * 搜索设备启动
     */
    protected void build(Activity activity, final DeviceProductBean subType, SSidInfoBean sSidInfoBean) {
        // Asks ModuleManager to start module-level scanning with the discovery callback. A true
        // result starts the countdown, false does nothing, and an error fails the scan.
        Subscription sub = ModuleManager.getInstance().build(subType, sSidInfoBean, iDeviceDiscover, activity).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean s) {
                if (s) {
                    createCountDownThread();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
                scanFailed(e.getMessage());
            }
        });
        subscriptions.add(sub);
    }


    /**
     * 切换步骤
     */
    protected void switchStep(Step sp) {
        // Changes the step and resets both counters so the new step's timeout starts from zero.
        // The notify runs on its own short-lived thread because it needs the monitor the countdown
        // loop holds between waits, so the caller never blocks on it.
        this.step = sp;
        scanTimeCount = 0;
        bindTimeCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }

            }
        }, "switchStep").start();
    }

    /**
     * 切换到绑定步骤
     */
    protected void switchToBindStep() {
        // Enters the BIND step, then stops the module's scan-stage configuration through
        // stopConfig().
        switchStep(AbstractBindLogic.Step.BIND);
        ModuleManager.getInstance().stopConfig();

    }

    /**
     * Cancels any pending bind retry, interrupts both threads and clears the flags, device id and
     * counters. It nulls the thread fields so the next session can create new threads, then
     * notifies both monitors from helper threads so any waiter wakes and sees its flag cleared.
     */
    private void closeCountDownThread() {
        hasDiscover = false;
        if (bindRetry != null) {
            mDelivery.removeCallbacks(bindRetry);
            bindRetry = null;
        }
        if (bindThread != null) {
            bindThread.interrupt();
        }
        if (checkBindThread != null) {
            checkBindThread.interrupt();
        }
        // Clearing the id stops bind ticks from configuring the module or polling, and makes a
        // status response that arrives late be ignored.
        deviceId = null;
        running = false;
        checkRunning = false;
        scanTimeCount = 0;
        bindTimeCount = 0;
        bindThread = null;
        checkBindThread = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (checkLock) {
                    checkLock.notifyAll();
                }
            }
        }, "closeCheckBindThread").start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }, "closeCountDownThread").start();
    }

    /**
     * find device cb
     */
    protected void onFindDevice(final DeviceProductBean... device) {
        // Marks that a device was found, which stops the scan timeout from failing, and hands the
        // devices to the scan listener on the main thread.
        hasDiscover = true;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onScanListener.onUpdateScanList(device);
            }
        });
    }


    /**
     * 失败回调
     */
    protected void scanFailed(final String error) {
        // Stops the session before posting the error, so the listener never sees a thread still
        // ticking.
        scanFinish();
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onScanListener.onScanFailed(error);
            }
        });
    }


    /**
     * 搜索完成
     */
    protected void scanFinish() {
        // Scan teardown stops the module's scan configuration; bindFinish() stops the Wi-Fi module
        // configuration instead, and stopAll() stops both.
        closeCountDownThread();
        ModuleManager.getInstance().stopConfig();
    }

    /**
     * 绑定完成
     */
    protected void bindFinish() {
        closeCountDownThread();
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }

    /**
     * 停止所有操作
     */
    protected void stopAll() {
        closeCountDownThread();
        ModuleManager.getInstance().stopConfig();
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }

    /*****************************************
     * 逻辑业务区
     *****************************************/

    private ServerInfoBean serverInfoBean;
    /**
     * Held so closeCountDownThread() can remove a retry still waiting in the handler queue.
     */
    private Runnable bindRetry;
    /**
     * The device being bound; scanning() reads it for the BLE timeout exemption and
     * startConfigDevice() for its address, port and protocol.
     */
    protected DeviceProductBean targetDevice;
    /**
     * Server details set in advance, which wifiBindBiz() prefers over the configuration fetched
     * from the server.
     */
    protected ServerInfoBean serverBean;


    /**************************智能设备配置流程 start**********************************************/

    protected void basicBind(final DeviceProductBean selectDevice) {
        // Registers the device with the server. A reply carrying a device id makes sure the
        // countdown is running, reports step 2 (50%) and stores the id. A reply without one fails
        // the bind and records a reason.
        if (selectDevice != null) {
            Subscription sub = ApiBind.getInstance().bind(selectDevice)
                    .subscribe(new Action1<BindSucessBean>() {
                        @Override
                        public void call(BindSucessBean device) {
                            Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "uu ############### 调用http的bind接口成功 " + device);
                            createCountDownThread();
                            if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                                String message = null;
                                if (AppDelegate.getAppContext() != null) {
                                    message = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_2);
                                }
                                step(2, message);
                                deviceId = device.getDeviceId();
                                // The BLE test reads the stored targetDevice rather than
                                // selectDevice, so targetDevice must already be set when this
                                // runs.
                                boolean isBle = BleModuleManager.isBle(targetDevice.getBindType());
                                if (!isBle) {
                                    if (serverInfoBean != null) {
                                        serverInfoBean.setUserKey(device.getUserKey());
                                    }
                                    targetDevice = selectDevice;
                                    // Non-BLE devices receive the user key from the server reply
                                    // and are configured at once instead of waiting for the first
                                    // bind tick.
                                    startConfigDevice();

                                } else {
                                    switchToBindStep();
                                }
                            } else {
                                Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ############### 调用http成功，但是device为null");
                                bindFailed("uu call bind error for deviceId");
                                if (AppDelegate.getAppContext() != null) {
                                    ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_deviceId_null));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            e.printStackTrace();

                            //混合模组或HET AP模组失败后延时重试
                            boolean isHibird = ModuleManager.getInstance().isHybirdOrHetAp(selectDevice.getModuleId());
                            Logc.e("uu=======bind.isHibird or hetap:" + isHibird + " " + e.getMessage());
                            // Hybrid and AP modules retry 500 ms after each failure for as long as
                            // running stays true; any other module fails at the first error.
                            if (isHibird) {
                                bindRetry = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (running) {
                                            basicBind(selectDevice);
                                        }
                                    }
                                };
                                mDelivery.postDelayed(bindRetry, 500);
                            } else {
                                bindFailed("basicBind:" + e.getMessage());
                                if (AppDelegate.getAppContext() != null) {
                                    ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_http_bind));
                                }
                            }
                        }
                    });
            subscriptions.add(sub);
        }
    }

    /**
     * Does nothing until both the target device and the server info are known. The boolean passed
     * on is true only when the device's protocol version is 11.
     */
    private void startConfigDevice() {
        if (targetDevice != null && serverInfoBean != null) {
            ModuleManager.getInstance().startConfigWiFiModule(serverInfoBean.getServerIp(), (short) serverInfoBean.getServerPort(), serverInfoBean.getUserKey(), targetDevice.getIp(), targetDevice.getProtocolVersion() == 11, targetDevice.getPort());
        }
    }


    /**
     * 附加流程　目前只针对WIFI
     */
    protected void wifiBindBiz(final DeviceProductBean selectDevice) {
        // After a one-second delay, fetches the bind configuration, then hands off to basicBind().
        // A preset serverBean wins over the fetched value, and the bind fails if neither exists.
        mDelivery.postDelayed(new Runnable() {
            @Override
            public void run() {
                Subscription sub = ApiBind.getInstance().getBindConfig()
                        .subscribe(new Action1<ServerInfoBean>() {
                            @Override
                            public void call(ServerInfoBean s) {
                                serverInfoBean = serverBean;
                                if (serverInfoBean == null) {
                                    serverInfoBean = s;
                                }
                                if (serverInfoBean != null) {
                                    basicBind(selectDevice);
                                } else {
                                    bindFailed("get Server Info error");
                                    if (AppDelegate.getAppContext() != null) {
                                        ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.bind_error_server_info));
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                bindFailed("wifiBindBiz:" + e.getMessage());
                                if (AppDelegate.getAppContext() != null) {
                                    ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_server_info));
                                }
                            }
                        });
                subscriptions.add(sub);
            }
        }, 1000);

    }

    /**
     * 附加流程　目前只针对BLE
     */
    protected void bleBindBiz(DeviceProductBean selectDevice) {
        basicBind(selectDevice);
    }


    private void issuesHetApBind(final DeviceProductBean selectDevice) {
        // A device that carries a bind code goes straight to basicBind() after 500 ms and skips
        // the server configuration fetch; any other device takes the full Wi-Fi path.
        if (selectDevice != null && !TextUtils.isEmpty(selectDevice.getBindCode())) {
            Logc.i("uu ======issuesHetApBind " + selectDevice.getDeviceMacAddr());
            mDelivery.postDelayed(new Runnable() {
                @Override
                public void run() {
                    basicBind(selectDevice);
                }
            }, 500);
        } else {
            wifiBindBiz(selectDevice);
        }
    }


    /**
     * 附加流程　目前只针对AP
     */
    protected void apBindBiz(final DeviceProductBean selectDevice) {
        issuesHetApBind(selectDevice);
    }


    /*****************************************
     * 蓝牙初始化业务区
     *****************************************/

    private void submitBleVersion(final DeviceProductBean bleVersion, String version, final BleModuleTwoRomImpl.VersionType type) {
        // Reports firmware versions as a chain: a successful MCU report triggers the BLE report
        // using the Bluetooth version, and a successful BLE report enters the bind step. A
        // non-zero code stops the chain without failing; an error fails the bind.
        if (bleVersion != null) {

            Subscription sub = ApiBind.getInstance().setBleVersion(bleVersion, version, type.ordinal())
                    .subscribe(new Action1<ApiResult>() {
                        @Override
                        public void call(ApiResult apiResult) {
                            if (apiResult.getCode() == 0) {
                                if (type == BleModuleTwoRomImpl.VersionType.MCU) {
                                    submitBleVersion(bleVersion, bleVersion.getBluetoothVersion(), BleModuleTwoRomImpl.VersionType.BLE);
                                } else {
                                    switchToBindStep();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            bindFailed("basicBind:" + throwable.getMessage());
                        }
                    });
            subscriptions.add(sub);
        }
    }

    public DeviceProductBean getTargetDevice() {
        return targetDevice;
    }

    /**
     * Goes straight to basicBind() with the given device, with no version reporting.
     */
    protected void bleBindBiznew1(DeviceProductBean bleVersion) {
        if (bleVersion != null) {
            final DeviceProductBean pro = bleVersion;
            if (pro != null) {

                basicBind(pro);
            }
        }

    }

    /**
     * 蓝牙 2路径
     */
    protected void bleBindBiznew(final DeviceProductBean productBean) {
        // Second BLE path: after the server bind it copies the device id onto the bean and runs
        // the version-report chain, which ends in the bind step. Unlike basicBind(), it reports no
        // step and does no module configuration.
        if (productBean != null) {
            Subscription sub = ApiBind.getInstance().bind(productBean)
                    .subscribe(new Action1<BindSucessBean>() {
                        @Override
                        public void call(BindSucessBean bindSucessBean) {
                            BindSucessBean device = bindSucessBean;
                            Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "uu ############### 调用http的bind接口成功 " + device);
                            createCountDownThread();
                            if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                                deviceId = device.getDeviceId();
                                productBean.setDeviceId(bindSucessBean.getDeviceId());
                                submitBleVersion(productBean, productBean.getMcuVersion(), BleModuleTwoRomImpl.VersionType.MCU);
                            } else {
                                Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ############### 调用http成功，但是device为null");
                                bindFailed("uu call bind error for deviceId");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            e.printStackTrace();
                            bindFailed("basicBind:" + e.getMessage());
                        }
                    });
            subscriptions.add(sub);
        }
    }

    /*****************************************
     * 生命周期相关区
     *****************************************/
    public void release() {
        // Unsubscribes and removes each subscription, leaving the list empty. The threads are not
        // touched; they stop only through closeCountDownThread().
        if (subscriptions != null && !subscriptions.isEmpty()) {
            Iterator<Subscription> iterator = subscriptions.iterator();
            while (iterator.hasNext()) {
                Subscription subscriop = iterator.next();
                subscriop.unsubscribe();
                iterator.remove();
            }
        }
    }
}
