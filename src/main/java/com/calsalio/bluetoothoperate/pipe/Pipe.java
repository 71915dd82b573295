/*
 * Common base for pipes bound to one GATT characteristic. config must be called first: it resolves
 * the service, characteristic and optional descriptor, points gattKey at this pipe, and calls
 * enable, whose outcome is reported at most once to the InitCallBack. Subclasses provide the
 * Handler and drive a command queue. insert places commands by time and posts MSG_FILL_DATA,
 * listenAndTimer posts a timeout, and device results go to the current command's task callback.
 * cleanTask pauses the pipe and drops queued commands and pending messages.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 功能:管道类
 */

public abstract class Pipe implements IBleCallback<byte[]>, InitCallBack {
    /**
     * Message codes for the subclass handler: a command timeout, and a request to start the next
     * queued command.
     */
    public final int MSG_TIME_OUT = -1;
    public final int MSG_FILL_DATA = 1;
    public final int DEFAULT_OPERATE_TIME = 10 * 1000;

    /**
     * Key registered with the Bluetooth layer; its callback is this pipe and its tag the resolved
     * characteristic.
     */
    public CallbackWrapper gattKey;
    protected int operateTimeout = DEFAULT_OPERATE_TIME; //默认查找10秒
    protected ArrayList<CmdInfo> cmdQueue = new ArrayList<>();
    protected CmdInfo currentCmdInfo = null;
    protected UuidPacket uuidPacket;
    protected BluetoothGatt bluetoothGatt;
    protected BluetoothGattCharacteristic characteristic;
    protected BluetoothGattDescriptor descriptor;
    protected ViseBluetooth viseBluetooth;
    protected Handler handler;
    /**
     * Queued work waits while this is true; enable clears it.
     */
    protected boolean isPauseTask = true;
    protected InitCallBack initCallBack;

    public Pipe(UuidPacket uuidPacket) {
        if (uuidPacket == null) throw new NullPointerException("uuidPacket  is null !");
        this.uuidPacket = uuidPacket;
        viseBluetooth = ViseBluetooth.getInstance();
        gattKey = new CallbackWrapper();

    }

    public void config(BluetoothGatt bluetoothGatt, InitCallBack callBack) {
        if (callBack == null) throw new NullPointerException("initCallBack  is null !");
        if (bluetoothGatt == null) throw new NullPointerException("bluetoothGatt  is null !");
        this.initCallBack = callBack;
        this.bluetoothGatt = bluetoothGatt;
        // initFromUuid reports its own failures and does not stop config, so enable still runs;
        // init is reported only once because each report clears initCallBack.
        initFromUuid(bluetoothGatt, uuidPacket);
        // Set again here because initFromUuid returns early on failure, before it sets them.
        gattKey.setCallback(this);
        gattKey.setTag(characteristic);
        enable();
    }

    /**
     * 根据配置的uuid初始化特征
     *
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public Pipe initFromUuid(BluetoothGatt bluetoothGatt, UuidPacket uuidPacket) {

        // This reports the failure and returns before UUID.fromString sees the null or empty
        // value.
        if (uuidPacket.checkNull()) {
            onInitFail("can't init the pipe!");
            return this;
        }

        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(uuidPacket.getService()));

        if (service == null) {
            onInitFail("service is null !");
            return this;
        }

        characteristic = service.getCharacteristic(UUID.fromString(uuidPacket.getCharacteristic()));

        if (characteristic == null) {
            onInitFail("characteristic is null!");
            return this;
        }

        // The descriptor is optional; when one is named but not found, failure is reported, but
        // the method goes on and leaves descriptor null.
        if (uuidPacket.getDescriptor() != null && !uuidPacket.getDescriptor().isEmpty()) {
            descriptor = characteristic.getDescriptor(UUID.fromString(uuidPacket.getDescriptor()));
            if (descriptor == null) {
                onInitFail(uuidPacket.getDescriptor() + " --- descriptor is null!");
            }
        }

        gattKey.setTag(characteristic);
        gattKey.setCallback(this);
        return this;
    }


    /**
     * 添加一个延时操作
     *
     */
    protected synchronized void listenAndTimer(CmdInfo tag, int what) {
        Message msg = handler.obtainMessage(what, tag);
        // The command's own limit wins when positive, otherwise 10 000 ms is used; the value is
        // stored in operateTimeout, so later timeouts that read that field use it too.
        operateTimeout = tag.getLimitTime() > 0 ? tag.getLimitTime() : DEFAULT_OPERATE_TIME;
        handler.sendMessageDelayed(msg, operateTimeout);
    }

    /**
     * 插入一个指令，并设限定出执行时间
     *
     */
    protected void insert(CmdInfo cmdInfo, int absoluteTime) {
        if (cmdInfo == null) return;

        long now = System.currentTimeMillis();
        // The queue position comes from now plus the offset, compared against each queued
        // command's getWhen value. The command goes before the first larger one, or at the end,
        // and keeps only the offset itself.
        long when = absoluteTime + now;
        cmdInfo.setWhen(absoluteTime);

        //根据运行时间,插入到请求队列中
        for (int i = 0; i < cmdQueue.size(); i++) {
            CmdInfo origin = cmdQueue.get(i);
            if (when < origin.getWhen()) {
                cmdQueue.add(i, cmdInfo);
                cmdInfo = null;
                break;
            }
        }

        if (cmdInfo != null) {
            cmdQueue.add(cmdInfo);
        }
        // Asks the handler to start the next command; the subclass must already have set handler.
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    /**
     * 插入一个阻塞指令
     *
     */
    protected void insert(long absoluteTime) {
        // Builds a blocking placeholder command; ReadPipe.read() queues one with offset 0 so its
        // waiting caller receives the result.
        CmdInfo cmdInfo = new CmdInfo();
        // Here the position uses the offset plus the new command's own getWhen value instead of
        // the clock.
        long when = absoluteTime + cmdInfo.getWhen();

        cmdInfo.setWhen(absoluteTime);
        cmdInfo.setBlock(true);

        //根据运行时间,插入到请求队列中
        for (int i = 0; i < cmdQueue.size(); i++) {
            CmdInfo origin = cmdQueue.get(i);
            if (when < origin.getWhen()) {
                cmdQueue.add(i, cmdInfo);
                cmdInfo = null;
                break;
            }
        }

        if (cmdInfo != null) {
            cmdQueue.add(cmdInfo);
        }
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    public void release() {
        // Drops the current command and everything queued; pending handler messages are not
        // removed here.
        currentCmdInfo = null;
        cmdQueue.clear();
    }


    @Override
    public void onSuccess(byte[] data, int type) {

        // Results go only to the command in flight; with none, or with no task callback, they are
        // dropped.
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onSuccess(data, type);
        }

    }

    @Override
    public void onFailure(BleException exception) {

        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            // The exception is tagged with the command so the callback can tell which one failed.
            currentCmdInfo.getBleTaskCallback().onFailure(exception.setTag(currentCmdInfo));
        }
    }


    /**
     * Default for pipes that need no setup: unpause and report success at once.
     */
    protected void enable() {
        isPauseTask = false;
        onInitSuccess(this);
    }

    @Override
    public void onInitSuccess(Pipe pipe) {
        // Clearing initCallBack makes any later success or failure report, such as a late timeout,
        // do nothing.
        if (initCallBack != null) {
            initCallBack.onInitSuccess(pipe);
            initCallBack = null;
        }
    }

    @Override
    public void onInitFail(String reason) {
        if (initCallBack != null) {
            initCallBack.onInitFail(reason);
            initCallBack = null;
        }
    }

    public void cleanTask() {
        isPauseTask = true;
        if (cmdQueue.size() > 0) {
            cmdQueue.clear();
        }
        if (handler != null) {
            // A null token removes every pending message, including timeouts and fill requests.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
    }

    @Override
    public String toString() {
        // Returns the characteristic UUID string.
        return uuidPacket.getCharacteristic();
    }
}
