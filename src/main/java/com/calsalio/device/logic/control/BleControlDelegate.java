/*
 * Connects one Bluetooth device to the app's send requests and to the view listener. onCreate
 * checks the config and keeps it. With a data converter it starts the Bluetooth service at once.
 * Without one it first fetches the product's XML protocol list and starts the service from that
 * request's success handler. Public sends queue a SendPacketData in DeviceSendDataStrategy. The
 * strategy's callback passes each packet to the private send, which picks the payload, hands it to
 * BluetoothDeviceStateManager, and posts the result to the caller's callback on the main thread.
 * As an IBleDeviceObserver, the delegate forwards status, data, power and errors to
 * OnUpdateBleDataInView, and a static set of live delegates decides when onDestroy stops the
 * service.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.BleStatusEnum;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class BleControlDelegate implements IBleDeviceObserver {
    private BleConfig config;
    /**
     * Shared by every instance: onCreate adds to it and onDestroy removes from it, and the
     * Bluetooth service is stopped only once the set is empty.
     */
    private static Set<BleControlDelegate> delegateSets = new HashSet<>();
    private Handler mDelivery;
    private DeviceBean device = null;
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;

    private IDataConverter dataConverter;

    private OnUpdateBleDataInView onUpdateBleDataInView;
    private DeviceSendDataStrategy deviceSendDataStrategy;
    /**
     * Time in milliseconds that view updates stay skipped after a send that asks for it;
     * postDelayed reads it as milliseconds, so 5000 is five seconds.
     */
    private int intervalUpdateViewDelay = 5000;

    /**
     * Kept so onDestroy can cancel a protocol fetch that is still running.
     */
    private Subscription protocolSubscription;

    public BleControlDelegate() {
        // Bound to the main looper, so send results and the view-flag reset run on the UI thread,
        // whatever thread posts them.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the device and creates the send strategy, so sends made before it fail with "device is
     * null.". An empty MAC address throws IllegalArgumentException. The converter decides whether
     * the service starts now or after the protocol fetch.
     */
    public void onCreate(BleConfig config) {
        Logc.i("### Delegate..实例化对象 " + this);
        delegateSets.add(this);
        device = config.getDeviceBean();
        dataConverter = config.getDataConverter();
        if (TextUtils.isEmpty(device.getMacAddress())) {
            throw new IllegalArgumentException("bluetooth mac  can't be null!");
        }
        // From here on this.config, not the argument, is used; the protocol handler later writes
        // the data version into it before starting the service.
        this.config = config.clone();
        // With no converter, payloads go out as JSON strings, so the product's XML protocol is
        // loaded first and onBleInit runs from that request's success handler.
        if (dataConverter == null) {
            getProtocolData(device.getProductId());
        } else {
            onBleInit(this.config);
        }
        // Every public send queues into this strategy, which calls back iSendDataStrategyCb to do
        // the actual send.
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
    }

    /**
     * Creates a new manager on each call, starts its service with the given config, then registers
     * this delegate for device events.
     */
    private void onBleInit(BleConfig config) {
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();
        bluetoothDeviceStateManager.startBleService(config);
        bluetoothDeviceStateManager.registerObserver(this);
    }

    /**
     * Removes this delegate from the shared set and from its manager's observers, so a destroyed
     * delegate hears no more device events.
     */
    public void onDestroy() {
        // Cancels a pending protocol fetch so its handler cannot start a service for a delegate
        // that is already gone.
        if (protocolSubscription != null) {
            protocolSubscription.unsubscribe();
        }
        delegateSets.remove(this);
        if (bluetoothDeviceStateManager != null) {
            bluetoothDeviceStateManager.unregisterObserver(this);
        }
        // 至少要保住一个服务，否则将全部解绑
        if (delegateSets.isEmpty() && bluetoothDeviceStateManager != null) {
            bluetoothDeviceStateManager.stopBleService();
        }
    }

    /**
     * 发送策略取出数据包后，交由蓝牙实际发送
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData skipUpdateDataType) {
            send(skipUpdateDataType);
        }
    };

    /**
     * Returns false until onBleInit has created the manager, for example while the protocol list
     * is still loading.
     */
    public boolean getConnected() {
        if (bluetoothDeviceStateManager != null) {
            return bluetoothDeviceStateManager.getConnected();
        } else {
            return false;
        }
    }

    /**
     * Clears the skip-update flag; postUpdateViewDelay schedules it.
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    private void setUpdateViewStatus(boolean isSkipUpdateView) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.setUpdateViewStatus(isSkipUpdateView);
        }
    }

    /**
     * Turns the map into JSON with Gson and takes the JSON path with no view delay. A null device
     * or map fails through the callback and nothing is queued.
     */
    public synchronized void send(Map map, final int type, final ICtrlCallback callback) {

        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        String json = GsonUtil.getInstance().toJson(map);
        send(json, type, callback);

    }

    public synchronized void send(String json, int type, ICtrlCallback callback) {
        send(json, type, callback, false);
    }


    /**
     * Empty JSON fails at once through the callback. When isDeleyUpdateView is true, view updates
     * are marked skipped and the reset is scheduled again, so sends at 0 s and at 3 s keep the
     * flag set until 8 s.
     */
    public synchronized void send(String json, int type, final ICtrlCallback callback, boolean isDeleyUpdateView) {

        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        if (isDeleyUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        deviceSendDataStrategy.addFilter(new SendPacketData(json, callback).setType(type));

    }

    /**
     * Queues a typed object instead of JSON; the private send uses it as the payload as it is and
     * does not call the data converter.
     */
    public synchronized <T> void send(int type, T data, final ICtrlCallback callback, boolean isDeleyUpdateView) {

        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (isDeleyUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        deviceSendDataStrategy.addFilter(new SendPacketData(null, callback).setType(type).setData(data));
    }


    /**
     * Runs when the strategy releases a packet. It picks the payload, builds a listener that
     * reports back on the main thread, and hands both to the manager.
     */
    private void send(SendPacketData dataObj) {
        if (dataObj != null) {
            final String json = dataObj.getJson();
            final ICtrlCallback callback = dataObj.getCallback();
            if (device == null) {
                if (callback != null) {
                    callback.onFailed(new Exception("device is null."));
                }
                return;
            }

            Object realData;

            Object dataObject = dataObj.getData();
            // Chooses the payload: a data object wins if set. Otherwise the JSON string is used,
            // converted to bytes when a converter exists.
            if (dataObject == null) {
                realData = json;
                if (dataConverter != null) {
                    realData = (Object) dataConverter.convertToBytes(json);
                }
            } else {
                realData = dataObject;
            }

            SendListener sendListener = new SendListener() {
                    @Override
                    public void onSendSuccess(int cmd, Object object) {
                        // Posted to the main-thread handler so the caller's callback runs on the
                        // UI thread.
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {

                                if (callback != null) {
                                    callback.onSucess();
                                }
                                Logc.i("onSendSuccess");
                            }
                        });
                    }

                    @Override
                    public void onSendFailed(int cmd, Object object, final Throwable throwable) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {

                                if (callback != null) {
                                    // Encoding failures reach the callback as protocol errors; any
                                    // other throwable is reported as a plain failure.
                                    if (throwable instanceof EncodeException) {
                                        callback.onProtocolError(throwable);
                                    } else {
                                        callback.onFailed(throwable);
                                    }
                                }
                                Logc.i("onSendFailed:" + throwable);
                            }
                        });
                    }
                };
            // An exception thrown while sending (an encode error, or no link yet) reaches the
            // callback as a failed send.
            try {
                bluetoothDeviceStateManager.send(dataObj.getType(), realData, device.getMacAddress(), sendListener);
            } catch (Exception e) {
                e.printStackTrace();
                // Reports the caught exception through the same listener, so the callback still
                // arrives on the main thread; the object argument is null on this path.
                sendListener.onSendFailed(dataObj.getType(), null, e);
            }
        }
    }


    /**
     * Removes the pending reset first, so repeated calls push the deadline back instead of queuing
     * several resets.
     */
    private void postUpdateViewDelay() {
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    private void getProtocolData(int productId) {
        final String protocolDate = "0";
        int type = 0;

        Observable<String> listProtocol = DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), protocolDate, type);

        protocolSubscription = listProtocol.subscribe(new Action1<String>() {
            @Override
            public void call(String result) {
                if (result != null) {
                    // Parses the raw response into a protocol model. A null model or an empty list
                    // is reported as "no xml protocol!" and the service is not started.
                    ProtocolDataModel model = ProtocolManager.getInstance().loadFromJson(AppDelegate.getAppContext(), result);
                    if (model == null) {
                        if (onUpdateBleDataInView != null) {
                            onUpdateBleDataInView.updateDeviceError("no xml protocol!");
                        }
                    } else {
                        List<ProtocolBean> data = model.getList();
                        if (data != null && data.size() > 0) {
                            // The first entry's product version becomes the config's data version,
                            // and the service then starts with that config.
                            config.setDataVersion(data.get(0).getProductVersion());
                            onBleInit(config);
                        } else {
                            if (onUpdateBleDataInView != null) {
                                onUpdateBleDataInView.updateDeviceError("no xml protocol!");
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any error from the request only notifies the listener; the Bluetooth service is
                // not started.
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceError("error on get xml protocol!");
                }
            }
        });

    }

    @Override
    public void onDeviceOnlineListener(boolean isOnline, String bleMacAddress) {
        // Acts only when the reported MAC matches this device, ignoring case. Online maps to
        // ONLINE and offline to OFFLINE; with no listener set, nothing happens.
        if (!TextUtils.isEmpty(bleMacAddress) && device.getMacAddress().equalsIgnoreCase(bleMacAddress)) {
            Logc.e("[" + bleMacAddress + (isOnline ? "] 设备在线" : "]sheb离线"));
            if (isOnline && onUpdateBleDataInView != null) {
                onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.ONLINE);
            } else if (onUpdateBleDataInView != null) {
                onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.OFFLINE);
            }
        }
    }

    @Override
    public void onDeviceReconnect(String bleMacAddress) {
        // Uses the same MAC check as the online handler and shows a reconnect as RECONNECT.
        if (!TextUtils.isEmpty(bleMacAddress) && device.getMacAddress().equalsIgnoreCase(bleMacAddress) && onUpdateBleDataInView != null) {
            Logc.e("[" + bleMacAddress + ":重连]");
            onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.RECONNECT);
        }
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // Null until onCreate has set the device.
        return device == null ? null : device.getMacAddress();
    }

    @Override
    public void onReceive(int type, byte[] data, String json) {

        // When a listener is set, JSON is passed on as given. The byte array is passed only when
        // it is non-null, and as a clone so the listener and the sender do not share one buffer.
        if (null != onUpdateBleDataInView) {
            onUpdateBleDataInView.updateJson(type, json);
            if (data != null) {
                onUpdateBleDataInView.updateData(type, data.clone());
            }
        }
    }

    @Override
    public void onDeviceError(String errorMsg) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceError(errorMsg);
        }
    }

    @Override
    public void onDeviceReady(String macAddress) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceReady(macAddress);
        }

    }

    @Override
    public void onPower(int power) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDevicePower(power);
        }
    }

    /**
     * Can be set at any time; until it is set, status, data, power and protocol errors are
     * dropped.
     */
    public void setOnUpdateBleDataInView(OnUpdateBleDataInView onUpdateBleDataInView) {
        this.onUpdateBleDataInView = onUpdateBleDataInView;
    }
}
