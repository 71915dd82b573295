/*
 * Runs an MCU upgrade as a fixed queue of three tasks (handshake, total-package setup and data
 * transport), all on one McuBluetoothDevice built in prepare. setIndication must be called before
 * prepare, and prepare before startOta, which connects with a 15-second timeout. onReady starts
 * the first task and each onFinish starts the next. The handshake's finish reports upgrade start.
 * The transport's finish marks completion as expected and tears down, so the following disconnect
 * is reported as completed instead of as a message. Progress, errors and messages are forwarded to
 * the IOtaProcedure given to startOta.
 */
package com.calsalio.mcuota.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.SpeedType;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.bletask.BaseBleTask;
import com.calsalio.mcuota.bletask.HandclaspTask;
import com.calsalio.mcuota.bletask.SetTotalPackagesTask;
import com.calsalio.mcuota.bletask.TransportDataTask;
import com.calsalio.mcuota.callback.IBleResponse;

import java.util.LinkedList;
import java.util.Queue;

/**
 * @desc MCU类型的OTA管理
 */
public class McuOtaManager implements IOtaManager, IDeviceConnectCallback, IOtaProcedure, IBleResponse {
    private boolean isIndication;
    IOtaProcedure iOtaProcedure;
    Queue<BaseBleTask> queue = new LinkedList<>();
    OtaConfig config;
    /**
     * Set only when the transport task finishes; startOta clears it and onDisconnect reads it.
     */
    private boolean isPredictCompleted = false;//预期任务完成

    private McuBluetoothDevice mcuBluetoothDevice;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void prepare(OtaConfig otaConfig) {
        String mac = otaConfig.getMac();
        // Any speed type other than NORMAL selects fast mode, which sends data packets without
        // write responses.
        if (otaConfig.getSpeedType() == SpeedType.NORMAL) {
            mcuBluetoothDevice = new McuBluetoothDevice(mac, isIndication, false);
        } else {
            mcuBluetoothDevice = new McuBluetoothDevice(mac, isIndication, true);
        }
        // Queue order is the upgrade order; both later tasks receive the configured file path.
        queue.add(new HandclaspTask(mcuBluetoothDevice, this));
        queue.add(new SetTotalPackagesTask(mcuBluetoothDevice, this, otaConfig.getFilePath()));
        queue.add(new TransportDataTask(mcuBluetoothDevice, this, otaConfig.getFilePath()));
        this.config = otaConfig;
    }

    @Override
    public void init(Context context) {

    }

    /**
     * 开始升级
     */
    @Override
    public void startOta(IOtaProcedure iOtaProcedure) {
        this.iOtaProcedure = iOtaProcedure;
        isPredictCompleted = false;
        mcuBluetoothDevice.connect(this, 15 * 1000);
    }

    public McuOtaManager setIndication(boolean isIndication) {
        this.isIndication = isIndication;
        return this;
    }


    /**
     * 开展下一步工作
     */
    private void doNextWork() {
        // An empty queue ends the chain and clears currentTask.
        if (!queue.isEmpty()) {
            currentTask = queue.poll();
            currentTask.work();
        } else {
            currentTask = null;
        }
    }

    /**
     * 停止
     */
    @Override
    public void cancel() {
        destroy();
    }

    @Override
    public void destroy() {
        // Clearing the queue first keeps the doNextWork call at the end of onFinish from starting
        // anything after teardown.
        queue.clear();
        if (currentTask != null) {
            currentTask.stopSyncTask();
        }
        if (mcuBluetoothDevice != null) {
            mcuBluetoothDevice.disconnect();
        }
    }

    @Override
    public void onConnectSuccess(BluetoothGatt bluetoothGatt, int i) {

    }

    @Override
    public void onReconnect(String s) {

    }

    @Override
    public void onDenied(String reason) {

    }

    @Override
    public void onReady() {
        doNextWork();
    }

    @Override
    public void onConnectFailure(BleException exception) {
        onError("connect fail:" + exception.getDescription());
    }

    @Override
    public void onDisconnect(String mac) {
        if (isPredictCompleted) {
            onCompleted();
        } else {
            onMessage("Disconnected :" + mac);
        }
    }

    @Override
    public void onStartUpgrade() {
        if (iOtaProcedure != null) {
            iOtaProcedure.onStartUpgrade();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (iOtaProcedure != null) {
            iOtaProcedure.onProgress(progress);
        }
    }

    @Override
    public void onCompleted() {
        if (iOtaProcedure != null) {
            iOtaProcedure.onCompleted();
        }
    }

    @Override
    public void onError(String description) {
        if (iOtaProcedure != null) {
            iOtaProcedure.onError(description);
        }
    }

    @Override
    public void onMessage(String msg) {
        if (iOtaProcedure != null) {
            iOtaProcedure.onMessage(msg);
        }
    }

    /**
     * Task now running; null before the first task starts and after the queue runs out.
     */
    BaseBleTask currentTask;

    @Override
    public void onFailed(BleMessage msg) {
        if (msg != null) {
            // Errors are labeled with the reporting task's class name, as in "TransportDataTask :
            // description".
            onError(msg.target.getClass().getSimpleName() + " : " + msg.description);
        }
    }

    @Override
    public void onProgress(BleMessage msg) {
        // Only the transport task's progress is forwarded, with msg.what as the value. Task types
        // are compared by simple class name, ignoring case.
        if (msg.target.getClass().getSimpleName().equalsIgnoreCase(TransportDataTask.class.getSimpleName())) {
            onProgress(msg.what);
        }
    }

    @Override
    public void onFinish(BleMessage msg) {

        if (msg.target.getClass().getSimpleName().equalsIgnoreCase(HandclaspTask.class.getSimpleName())) {
            onStartUpgrade();
        }
        // destroy clears the queue and disconnects, so doNextWork below finds nothing left and
        // sets currentTask to null.
        if (msg.target.getClass().getSimpleName().equalsIgnoreCase(TransportDataTask.class.getSimpleName())) {
            isPredictCompleted = true;
            destroy();
        }
        doNextWork();

    }
}
