/*
 * Controls one device through two paths: a LAN path over UDP (the small loop) and server polling
 * through DeviceApi (the big loop). onCreate fetches the product config, which decides which data
 * kinds are polled and whether UDP starts. It then registers the delegate with DeviceStateManager
 * for pushed data and online changes. A background check thread polls config, run and error data
 * every interval, but parks on lock while the device is on the LAN or the delegate is paused;
 * switchMode wakes it through a second thread. Commands pass through DeviceSendDataStrategy into
 * the private send, which picks LAN or server for each packet.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.utils.ByteUtils;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

/**
 * 设备控制与检测代理类
 */
public class DeviceControlDelegate implements IDeviceObserver {
    /**
     * 存放已创建的代理实例
     */
    private static Set<DeviceControlDelegate> delegateSets = new HashSet<>();

    /** 当前控制的设备 */
    private DeviceBean device = null;

    /** 数据转换接口 */
    private IDataConver dataConver;


    /** 大循环轮询线程，从服务器获取设备数据 */
    private Thread check = null;

    /** 唤醒线程，用于设备状态的及时切换 */
    private Thread wake = null;

    /** 开启或关闭执行check线程 */
    private boolean running = true;

    /** 线程唤醒 */
    private byte[] lock = new byte[0];

    /** 设备是否在线状态,true为在局域网 */
    private boolean isUdp = false;

    //设备控制代理是否暂停
    private boolean isPause = false;

    /**
     * 检测时间间隔
     */
    private long interval = 5000;

    /**
     * 更新界面延迟时间
     */
    private int intervalUpdateViewDelay = 5000;

    /**
     * Main-thread handler: LAN send results and the delayed update-view reset both run on it.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    //设备是否支持Udp
    private boolean isSupportUdp = true;
    //设备是否支持配置数据
    private boolean isSupportConfigData = true;
    //设备是否支持运行数据
    private boolean isSupportRunData = true;
    //设备是否支持报警数据
    private boolean isSupportErrorData = true;
    //全局标示设备是否支持udp
    private boolean supportUdp = true;


    /**
     * Receives polled and pushed data, status changes and the update-view flag; every use is
     * null-checked, so it may be set at any time or never.
     */
    private OnUpdateInView onUpdateInView;

    /**
     * 设备初始化
     */
    public void onCreate(DeviceBean nDevice, IDataConver idc) {
        // Each live delegate stays in this static set until onDestroy; onUdpInit refuses to start
        // UDP for a delegate no longer in it, and the shared UDP service is stopped only when the
        // set becomes empty.
        delegateSets.add(this);
        Logc.i("### Delegate.onCreate..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        // With a null device nothing else is set up, so every send overload fails through cb with
        // "device is null.".
        if (nDevice != null) {
            this.device = nDevice;
            this.dataConver = idc;

            // Without an IDataConver the delegate relies on ProtocolManager definitions, as
            // getConfigJson and getRunJson do, so they are fetched here; if the fetch fails,
            // getProtocolData clears supportUdp.
            if (idc == null && supportUdp) {
                getProtocolData(device.getProductId());
            }

            // Asynchronous: the response sets the isSupport flags and then calls onUdpInit, so
            // until it arrives the flags keep their default true values and UDP has not started.
            getDeviceConfig(device.getProductId());

            // The send strategy is built only for a device with a MAC address; without one
            // deviceSendDataStrategy stays null and the send overloads return after validation
            // without calling cb.
            if (!TextUtils.isEmpty(device.getMacAddress())) {
                //创建发送数据策略
                deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
                // A "loginout" event on RxBus turns off the LAN path for this delegate; the
                // registration is keyed by this class and removed by clear(getClass()) in
                // onDestroy.
                RxBus.getInstance().register("loginout", new Action1<Object>() {
                    @Override
                    public void call(Object s) {
                        supportUdp = false;
                    }
                }, getClass());
            }
        }
    }


    /**
     * Global UDP switch, also cleared by a logout event or a failed protocol fetch; onUdpInit
     * reads it when UDP is initialised, and the private send reads it for every packet.
     */
    public void setSupportUdp(boolean supportUdp) {
        this.supportUdp = supportUdp;
    }

    /**
     * Called when the product config response or its failure arrives; it starts the shared UDP
     * service, subscribes this delegate to pushed data and online changes, and starts keep-alive
     * for the device MAC.
     */
    private void onUdpInit() {
        // Guarded because getProtocolData or a logout may already have cleared supportUdp, or the
        // delegate may already be destroyed, before the config response arrives.
        if (supportUdp && delegateSets.contains(this)) {
            //开启UDP服务
            DeviceStateManager.getInstance().startUdpService();
            DeviceStateManager.getInstance().registerObserver(this);
            if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
                DeviceStateManager.getInstance().registerKeepAlive(device.getMacAddress());
            }
        }
    }


    /**
     * 设置界面延时更新的时间
     */
    public void setIntervalUpdateViewDelay(int intervalUpdateViewDelay) {
        // Milliseconds passed to postDelayed; it applies to delayed-update sends made after this
        // call.
        this.intervalUpdateViewDelay = intervalUpdateViewDelay;
    }

    /**
     * 设置数据的轮询刷新时间
     */
    public void setInterval(long interval) {
        // Non-positive values are ignored, so the 5000 ms default or the last valid value stays;
        // the check thread reads interval on each timed wait.
        if (interval > 0) {
            this.interval = interval;
        }
    }

    public void onResume() {
        Logc.i("### Delegate..onResume " + this);
        // Clears isPause, then either starts the polling thread on the first resume or wakes it so
        // it re-reads isUdp and isPause.
        checkDeviceStatus();
    }

    public void onPause() {
        Logc.i("### Delegate..onPause " + this + " isPause:" + isPause);
        // isPause makes the check thread park on its next pass and makes the on-receive callbacks
        // drop pushed data; switchMode(isUdp) keeps the current mode and only issues a wake-up, so
        // the park takes effect at once.
        isPause = true;
        switchMode(isUdp);
    }

    public void onDestroy() {
        delegateSets.remove(this);
        Logc.i("### Delegate.onDestroy..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        // Order matters: running is cleared before switchMode, so the wake thread sees running
        // false after its final notifyAll and exits; interrupting check then ends its wait with
        // InterruptedException, which ends its run method.
        if (check != null) {
            running = false;
            switchMode(false);
            wake = null;
            check.interrupt();
            check = null;
        }

        //设备是否支持udp
        if (isSupportUdp) {
            //注销心跳包
            if (device != null) {
                // Keep-alive and observer are removed only when the product config allowed UDP;
                // isSupportUdp false means getDeviceConfig returned before calling onUdpInit.
                DeviceStateManager.getInstance().unRegisterKeepAlive(device.getMacAddress());
            }
            DeviceStateManager.getInstance().unregisterObserver(this);
            //只有集合为空了，才要进行销毁
            if (delegateSets.isEmpty()) {
                //关闭UDP服务
                DeviceStateManager.getInstance().stopUdpService();
            }
        }

        // Removes the "loginout" subscription registered under this class in onCreate.
        RxBus.getInstance().clear(getClass());
    }

    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    /**
     * 设置UI 是否更新
     */
    private void setUpdateViewStatus(boolean status) {
        // The flag lives in the OnUpdateInView; a delayed-update send raises it and
        // updateViewFlagRunnable lowers it.
        if (onUpdateInView != null) {
            onUpdateInView.setUpdateViewStatus(status);
        }
    }

    /**
     * 设备状态检测
     */
    private void checkDeviceStatus() {
        // Cleared before the thread starts or is woken, so the wake-up lets the loop pass its park
        // check.
        isPause = false;
        if (check == null) {
            // Big-loop poller: it holds lock for its whole life and releases it only inside wait.
            // Each pass parks indefinitely while isUdp or isPause is set, then requests the
            // supported data kinds from the server and waits up to interval ms. A notifyAll from
            // the wake thread cuts either wait short. Returning from the indefinite wait goes
            // straight to one round of requests before the next park check.
            check = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            while (running) {
                                System.out.println("#########checkDeviceStatus# isUdp:" + isUdp + " isPause:" + isPause + " time:" + ByteUtils.getCurrentTime() + " threadName:" + Thread.currentThread().getName() + " interval:" + interval);
                                //处于小循环或控制暂停时，锁定
                                if (isUdp || isPause) {
                                    lock.wait();
                                }

                                if (device != null) {
                                    //判断是否支持配置数据获取
                                    if (isSupportConfigData) {
                                        getConfigFromServer();
                                    }
                                    //判断是否支持运行数据获取
                                    if (isSupportRunData) {
                                        getRunFromServer();
                                    }
                                    //判断是否支持故障数据获取
                                    if (isSupportErrorData) {
                                        getErrorFromServer();
                                    }
                                }
                                // A timed wait rather than a sleep, so switchMode's notifyAll ends
                                // it early and the loop re-checks isUdp and isPause at once; with
                                // interval 5000, a switch to UDP 1 s into the wait parks the
                                // thread after 1 s instead of 5.
                                lock.wait(interval);
                            }
                        }
                    } catch (InterruptedException e) {
                        // onDestroy is the only caller of check.interrupt, so the loop ends here
                        // only during teardown.
                        e.printStackTrace();
                    }
                }
            });
            check.setName("设备状态线程[" + (device == null ? "" : device.getMacAddress()) + "]-" + ByteUtils.getCurrentTime());
            check.start();
        } else {
            switchMode(isUdp);
        }

    }

    /**
     * @param map 设备命令值对象
     * @param cb  发送命令回调
     */
    public synchronized void send(Map map, ICtrlCallback cb) {
        // The public send overloads are synchronized on this delegate and report validation
        // failures synchronously through cb, so cb must be non-null.
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            cb.onFailed(new Exception("map is null."));
            return;
        }

        // The map is serialised with Gson and then takes the string path with isDeleyUpdateView
        // false.
        String json = GsonUtil.getInstance().toJson(map);
        send(json, cb);
    }

    /**
     * @param json 设备命令值json串
     * @param cb   发送命令回调
     */
    public synchronized void send(String json, ICtrlCallback cb) {
        send(json, cb, false);
    }

    /**
     * @param json 设备命令值json串
     * @param cb   发送命令回调
     */
    public synchronized void send(String json, int type, ICtrlCallback cb) {
        send(json, type, cb, false);
    }

    /**
     * @param json              设备命令值json串
     * @param cb                发送命令回调
     * @param isDeleyUpdateView 是否延迟更新界面
     */
    public synchronized void send(String json, ICtrlCallback cb, boolean isDeleyUpdateView) {
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            cb.onFailed(new Exception("json is null."));
            return;
        }
        // Raises the update-view flag now and schedules its reset, so the flag stays up for
        // intervalUpdateViewDelay ms after the latest such send.
        if (isDeleyUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            // Queued into the strategy, not sent here; the strategy returns packets through
            // iSendDataStrategyCb.filterData, which calls the private send.
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(json, cb));
        }
    }

    /**
     * @param json              设备命令值json串
     * @param cb                发送命令回调
     * @param isDeleyUpdateView 是否延迟更新界面
     */
    public synchronized void send(String json, int type, ICtrlCallback cb, boolean isDeleyUpdateView) {
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            cb.onFailed(new Exception("json is null."));
            return;
        }
        if (isDeleyUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(json, cb).setType(type));
        }
    }


    /**
     * @param type              命令类型
     * @param data              设备命令值byte[]
     * @param cb                发送命令回调
     * @param isDeleyUpdateView 是否延迟更新界面
     */
    public synchronized void send(int type, byte[] data, ICtrlCallback cb, boolean isDeleyUpdateView) {
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (isDeleyUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            // No json is attached, so the private send accepts this packet only on the LAN path;
            // on the server path cb gets "json is null.".
            deviceSendDataStrategy.addFilter(new SendPacketData<Object>(null, cb).setType(type).setData(data));
        }
    }


    public void requestConfigData() {
        // Passes the user key bytes to DeviceStateManager.requestConfigData; exceptions are logged
        // and not rethrown, and without a device or user key nothing happens.
        if (device != null && device.getUserKey() != null) {
            try {
                DeviceStateManager.getInstance().requestConfigData(device.getUserKey().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e(e.getMessage());
            }
        }
    }


    /**
     * Created in onCreate only when the device has a MAC address.
     */
    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * Bridge from the strategy back to this delegate; each packet it releases goes to the private
     * send.
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {

        @Override
        public void filterData(SendPacketData packetData) {
            send(packetData);
        }
    };

    /**
     * Sends one packet released by the strategy. The LAN path needs all three of UDP reachability
     * from DeviceStateManager, the product's isSupportUdp and the global supportUdp. For example,
     * a device that is reachable over UDP after a logout has cleared supportUdp goes through the
     * server.
     */
    private void send(SendPacketData packetData) {
        if (packetData == null) {
            return;
        }

        final String json = packetData.getJson();
        final ICtrlCallback cb = packetData.getCallback();
        if (device == null) {
            if (cb != null) {
                cb.onFailed(new Exception("device is null."));
            }
            return;
        }
        //判断设备在线状态
        boolean isUdpOnline = DeviceStateManager.getInstance().isUdp(device.getMacAddress());
        boolean isLan = isUdpOnline && isSupportUdp && supportUdp;
        // A byte payload (no json) can only go over the LAN.
        if (TextUtils.isEmpty(json) && !(isLan && packetData.getData() != null)) {
            if (cb != null) {
                cb.onFailed(new Exception("json is null."));
            }
            return;

        }
        if (isLan) {
            Logc.i("小循环发送数据");
            try {
                // Payload choice: a byte packet sends its raw data; a json packet sends bytes from
                // dataConver when one is set, otherwise the json string itself.
                Object data = json == null ? packetData.getData() : json;
                if (dataConver != null && json != null) {
                    data = dataConver.toConfigBytes(json);
                }

                // A null payload from dataConver fails the command here without switching mode.
                if (data == null) {
                    if (cb != null) {
                        cb.onFailed(new Exception("data is null."));
                    }
                    return;
                }
                //获取设备最新的信息
                getDeviceInfo();
                DeviceStateManager.getInstance().send(data, device.getUserKey().getBytes(), device.getMacAddress(), new OnSendListener() {

                    @Override
                    public void onSendSucess(int id, Object o) {
                        Logc.i("小循环发送数据 成功");
                        // Results from the UDP layer are posted to the main looper, so cb runs on
                        // the UI thread.
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cb != null) {
                                    cb.onSucess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSendFailed(int id, Object o, final Throwable throwable) {
                        // Any reported LAN failure also switches to the big loop and wakes the
                        // poller; a later online notification from DeviceStateManager can switch
                        // back.
                        Logc.e("小循环发送数据 失败" + (throwable == null ? "null" : throwable.getMessage()));
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cb != null) {
                                    // Encoding failures reach cb as protocol errors, all others as
                                    // plain failures.
                                    if (throwable instanceof EncodeException) {
                                        cb.onProtocolError(throwable);
                                    } else {
                                        cb.onFailed(throwable);
                                    }
                                }
                            }
                        });
                        //切换成大循环
                        switchMode(false);
                    }
                });
            } catch (final Exception e) {
                // Exceptions thrown while converting or handing off the packet are treated like a
                // reported send failure, except that they never reach onProtocolError.
                e.printStackTrace();
                Logc.e("小循环发送数据 失败");
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onFailed(e);
                        }
                    }
                });

                //切换成大循环
                switchMode(false);
            }
        } else {
            Logc.i("大循环发送数据");
            // Server path: setConfig with the device id, the literal "4" and the json. Result code
            // 0 means success, any other code fails cb with the server message, and a null result
            // calls nothing.
            DeviceApi.getApi().setConfig(device.getDeviceId(), "4", json).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> s) {
                    if (s != null && cb != null) {
                        if (s.getCode() == 0) {
                            Logc.i("大循环发送数据 成功");
                            cb.onSucess();
                        } else {
                            Logc.e("大循环发送数据 失败");
                            cb.onFailed(new Exception(s.getMsg()));
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logc.e("大循环发送数据 失败");
                    throwable.printStackTrace();
                    if (cb != null) {
                        cb.onFailed(throwable);
                    }
                }
            });
        }
    }

    /**
     * 更新界面延迟，确保界面操作后不被回传的数据所影响
     */
    private Runnable updateViewFlagRunnable = new Runnable() {

        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    /**
     * Restarts the countdown: removing the pending reset first means repeated delayed sends extend
     * the window; with the 5000 ms default, sends at 0 s and 3 s clear the flag at 8 s, not 5 s.
     */
    private void postUpdateViewDelay() {
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }


    /**
     * 获取设备重要信息
     */
    private void getDeviceInfo() {
        if (device != null) {
            // Code 0 needs no action; only code 100022000 is acted on, through noThisDeviceError,
            // as in the three polling methods.
            DeviceApi.getApi().getDeviceInfo(device.getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
                @Override
                public void call(ApiResult<DeviceBean> s) {
                    if (s != null) {
                        if (s.getCode() == 0) {

                        } else if (s.getCode() == 100022000) {
                            //无此设备
                            noThisDeviceError(s.getData() != null ? s.getData().toString() : null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * 从服务器获取config
     */
    public void getConfigFromServer() {
        if (device != null) {
            // On code 0 the data is re-serialised to json with Gson and passed to updateConfig;
            // request errors are only printed.
            DeviceApi.getApi().getConfig(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> s) {
                    if (s != null) {
                        if (s.getCode() == 0) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(s.getData()));
                            }
                        } else if (s.getCode() == 100022000) {
                            //无此设备
                            noThisDeviceError(s.getData() != null ? s.getData().toString() : null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * 从服务器获取警告
     */
    public void getErrorFromServer() {
        if (device != null) {
            // Same shape as getConfigFromServer, delivering error data through updateWarm.
            DeviceApi.getApi().getErrorData(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> s) {
                    if (s != null) {
                        if (s.getCode() == 0) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateWarm(GsonUtil.getInstance().toJson(s.getData()));
                            }
                        } else if (s.getCode() == 100022000) {
                            //无此设备
                            noThisDeviceError(s.getData() != null ? s.getData().toString() : null);

                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * 从服务器获取run
     */
    public void getRunFromServer() {
        if (device != null) {
            // Besides delivering run data, this is the only server poll that maintains online
            // status. Success promotes an OFFLINE device to SERVER_ONLINE, while code 100022006
            // and UnknownHostException demote it to OFFLINE. The view is notified only when the
            // status actually changes.
            DeviceApi.getApi().getRun(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> s) {
                    if (s != null) {
                        if (s.getCode() == 0) {
                            // Status is updated before updateRun, so the view learns the device is
                            // online before it gets the run data.
                            if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                                }
                            }
                            if (onUpdateInView != null) {
                                onUpdateInView.updateRun(GsonUtil.getInstance().toJson(s.getData()));
                            }
                        } else if (s.getCode() == 100022006) {
                            Logc.w(device.getMacAddress() + " 大循环离线 onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                            if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                                }
                            }
                        } else if (s.getCode() == 100022000) {
                            //无此设备
                            noThisDeviceError(s.getData() != null ? s.getData().toString() : null);

                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    // Every request error, not only network ones, reaches updateError.
                    if (onUpdateInView != null) {
                        onUpdateInView.updateError(throwable);
                    }
                    if (throwable instanceof UnknownHostException) {//UnknownHostException 当网络断开要置成离线
                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                    } else if (throwable instanceof ServerException) {//服务器异常

                        // ServerException codes are read and printed only; the online status is
                        // left unchanged.
                        ServerException serverException = (ServerException) throwable;
                        int code = serverException.getErrCode();
                        String msg = serverException.getMessage();
                        System.out.println("########## code:" + code + " msg:" + msg);

                    }
                }
            });
        }
    }

    /**
     * 无此设备处理
     */
    private void noThisDeviceError(String errormsg) {
        // Pausing parks the check thread on its next pass and silences the on-receive callbacks;
        // only checkDeviceStatus, reached from onResume, clears isPause again.
        isPause = true;
        if (onUpdateInView != null) {
            onUpdateInView.onNoThisDeviceError(errormsg);
        }
    }

    /**
     * 用于切换大小循环模式
     */
    private void switchMode(boolean bUdp) {
        // The wake thread is created on the first call. It holds lock, calls notifyAll and then
        // waits; each later call interrupts it, which ends that wait and loops to another
        // notifyAll. isUdp is assigned before the wake-up, so the woken check thread reads the new
        // mode.
        isUdp = bUdp;
        if (wake != null) {
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            System.out.println("#########switchMode# " + ByteUtils.getCurrentTime());
                            // running is cleared only by onDestroy, so this thread exits only
                            // during teardown.
                            if (!running) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-" + ByteUtils.getCurrentTime());
            wake.start();
        }
    }


    /**
     * 获取配置的json
     */
    public String getConfigJson() {
        // Looks up the protocol config json for the device code in ProtocolManager; returns null
        // without a device or device code.
        String ret = null;
        if (device != null) {
            String deviceCode = device.getDeviceCode();
            if (deviceCode != null) {
                ret = ProtocolManager.getInstance().getConfigJson(deviceCode);
                if (TextUtils.isEmpty(ret)) {
                }
            }
        }
        return ret;
    }

    /**
     * 获取运行的json
     */
    public String getRunJson() {
        // Same lookup as getConfigJson, for run data.
        String ret = null;
        if (device != null) {
            String deviceCode = device.getDeviceCode();
            if (deviceCode != null) {
                ret = ProtocolManager.getInstance().getRunJson(deviceCode);
            }
        }
        return ret;
    }


    /**
     * Parsed product config from getDeviceConfig; null until a non-empty response has been parsed.
     */
    private DeviceConfigBean deviceConfig;

    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * 获取设备配置信息
     */
    private void getDeviceConfig(int productId) {
        // A flag value of 0 marks a data kind as supported, and datatype 1 turns isSupportUdp off.
        // For example, configdata 0, rundata 1, errordata 0 and datatype 1 polls config and error
        // only, and the early return below skips onUdpInit.
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId)).subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean digitalBean) {
                if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                    String deviceConfigStr = digitalBean.getValue();
                    deviceConfig = GsonUtil.getInstance().toObject(deviceConfigStr, DeviceConfigBean.class);
                    if (deviceConfig != null) {
                        DeviceConfigBean.DevicedataBean deviceDataBean = deviceConfig.getDevicedata();
                        if (deviceDataBean != null) {
                            isSupportConfigData = deviceDataBean.getConfigdata() == 0;
                            isSupportRunData = deviceDataBean.getRundata() == 0;
                            isSupportErrorData = deviceDataBean.getErrordata() == 0;
                            isSupportUdp = deviceDataBean.getDatatype() != 1;
                            //判断设备是否支持UDP,UDP如果不支持，那么就不用初始化Udp
                            if (!isSupportUdp) {
                                return;
                            }
                        }
                    }
                }
                // Also reached on a null or empty response or one without devicedata, so UDP
                // starts with the default all-true flags.
                onUdpInit();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed config request still initialises UDP with the default flags.
                onUdpInit();
            }
        });
    }


    private void getProtocolData(int productId) {
        // The stored protocol date for this product is sent with the request, alongside the
        // literal 0; a non-null response body is loaded into ProtocolManager.
        String date = ProtocolManager.getInstance().getProtocolDate(AppDelegate.getAppContext(), productId);
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId),
                date, 0).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (s != null) {
                    ProtocolManager.getInstance().loadFromJson(AppDelegate.getAppContext(), s);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                // On failure the global switch is cleared: onUdpInit then skips UDP if the config
                // response has not yet arrived, and every later packet goes through the server.
                supportUdp = false;
            }
        });
    }


    /**
     * 获取配置数据的回调
     */
    @Override
    public void onConfigReceive(byte[] configByteStr, String configJsonStr) {
        //控制暂停时不再更新界面
        if (!isSupportConfigData || isPause) {
            return;
        }
        // With a dataConver the raw bytes are converted and configJsonStr is ignored; otherwise
        // the supplied json string is used as is.
        String s = configJsonStr;
        if (dataConver != null) {
            s = dataConver.toConfigJson(configByteStr);
        }
        Logc.d(this.getClass().getSimpleName(), "onConfigReceive:" + s);
        if (onUpdateInView != null) {
            onUpdateInView.updateConfig(s);
        }
    }

    /**
     * 获取运行数据的回调
     */
    @Override
    public void onRunReceive(byte[] runByteStr, String runJsonStr) {
        //控制暂停时不再更新界面
        if (!isSupportRunData || isPause) {
            return;
        }
        // Same conversion rule as onConfigReceive.
        String s = runJsonStr;
        if (dataConver != null) {
            s = dataConver.toRunJson(runByteStr);
        }
        Logc.d(this.getClass().getSimpleName(), "onRunReceive:" + s);
        if (onUpdateInView != null) {
            onUpdateInView.updateRun(s);

        }

        //设备仍标记为离线时，从服务器刷新运行数据与在线状态
        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            getRunFromServer();
        }
    }

    /**
     * 获取故障数据的回调
     */
    @Override
    public void onErrorReceive(byte[] errorByteStr, String errorJsonStr) {
        //控制暂停时不再更新界面
        if (!isSupportErrorData || isPause) {
            return;
        }
        String s = errorJsonStr;
        if (dataConver != null) {
            s = dataConver.toErrorJson(errorByteStr);
        }
        Logc.d(this.getClass().getSimpleName(), "onErrorReceive:" + s);
        if (onUpdateInView != null) {
            onUpdateInView.updateWarm(s);

        }
    }

    @Override
    public void onDeviceOnlineListener(boolean isUdpOnline, String targetDeviceMacAddress) {
        // Notifications for other devices are ignored by a case-insensitive MAC comparison;
        // switchMode is called only on a real change, so repeated reports of the same state do not
        // wake the poller.
        if (!TextUtils.isEmpty(targetDeviceMacAddress)) {
            if (device.getMacAddress().equalsIgnoreCase(targetDeviceMacAddress)) {
                Logc.e("[" + targetDeviceMacAddress + (isUdpOnline ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
                // Going online parks the check thread on its next pass; going offline wakes it so
                // server polling resumes.
                if (isUdpOnline) {//在线
                    if (!isUdp) {
                        Logc.i("#### 切换成小循环");
                        switchMode(true);
                    }
                } else {//离线
                    if (isUdp) {
                        Logc.i("#### 切换大循环");
                        switchMode(false);
                    }
                }
            }
        }
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // Null until onCreate has set a device.
        return device == null ? null : device.getMacAddress();
    }


}
