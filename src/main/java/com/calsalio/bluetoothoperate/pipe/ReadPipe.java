/*
 * Reads a characteristic on request, one read at a time. Commands queued by read(CmdInfo) or by
 * the blocking read() are taken in order by the handler, which starts a read and arms a timeout.
 * The result arrives in onSuccess, which either wakes the blocked caller or fills in the command
 * and calls its callback. It then asks for the next command.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 特征读取数据管道
 */

public class ReadPipe extends Pipe {

    /**
     * True while a read is in flight, so the handler does not start a second one.
     */
    private AtomicBoolean isReading = new AtomicBoolean(false);
    /**
     * Result of the last blocking read, handed to the thread waiting in read().
     */
    private byte[] inData;

    public ReadPipe(UuidPacket uuidPacket) {
        super(uuidPacket);
        gattKey.setType(DataType.READ);

        handler = new Handler(Looper.myLooper()) {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == MSG_FILL_DATA) {
                    // While paused, queued reads wait; enable fills again once config unpauses the
                    // pipe.
                    if (isPauseTask) return;

                    // Only one read runs at a time, and an empty queue leaves nothing to do.
                    if (isReading.get() || cmdQueue.size() == 0) return;

                    isReading.set(true);

                    currentCmdInfo = cmdQueue.remove(0);
                    boolean state = viseBluetooth.readCharacteristic(bluetoothGatt, characteristic, gattKey);
                    // If the read cannot start, the command fails at once and the flag is cleared,
                    // so the next fill request can try the next command.
                    if (!state) {
                        onFailure(new OtherException("read fail ！"));
                        currentCmdInfo = null;
                        isReading.set(false);
                    } else {
                        listenAndTimer(currentCmdInfo, MSG_TIME_OUT);
                    }
                }

                if (msg.what == MSG_TIME_OUT) {
                    // onFailure here replaces the timeout with a generic read failure tagged with
                    // the current command.
                    onFailure(new TimeoutException());
                }
            }
        };
    }

    @Override
    protected void enable() {
        super.enable();
        // Starts any reads queued while the pipe was paused.
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    /**
     * 读取命令
     *
     */
    public void read(CmdInfo cmdInfo) {
        // The command's limit time is used as its queue offset.
        insert(cmdInfo, cmdInfo.getLimitTime());
    }

    /**
     * 阻塞读取
     *
     */
    public byte[] read() throws Exception {
        // Must not be called on the handler's thread, because wait would block the thread that
        // starts the queued read and wakes this one; wait releases the lock so onSuccess can enter
        // it and notify.
        synchronized (this) {
            insert(0L);
            wait();
        }
        return inData == null ? null : inData.clone();
    }

    @Override
    public void onSuccess(byte[] data, int type) {
        handler.removeMessages(MSG_TIME_OUT);
        isReading.set(false);
        // The handler sets currentCmdInfo before each read starts, and this method relies on it
        // being present.
        if (currentCmdInfo.isBlock().get()) {
            viseBluetooth.removeCallback(gattKey);
            inData = data.clone();
            synchronized (this) {
                notify();
            }
        } else {
            currentCmdInfo.setReceivePacket(data);
            currentCmdInfo.setRawData(data);
            currentCmdInfo.getBleTaskCallback().onSuccess(currentCmdInfo, type);
        }
        // Each finished read asks for the next queued command.
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    @Override
    public void onFailure(BleException exception) {
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onFailure(new OtherException("read fail ！").setTag(currentCmdInfo));
        }
    }

    @Override
    public void release() {
        super.release();
        isReading.set(false);
        // An empty array replaces the last blocking result so old data is not handed out again.
        inData = new byte[0];
    }

}
