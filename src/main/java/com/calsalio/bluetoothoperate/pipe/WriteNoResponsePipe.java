/*
 * Variant of the write pipe for writes the device does not answer. Its own handler starts the next
 * queued command without arming a timeout. Write acknowledgements are ignored. sendData paces the
 * 20-byte chunks by a fixed delay rather than waiting for replies. currentCmdInfo marks a command
 * in flight and is cleared on failure, so a later message 1 can start the next one.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

/**
 * <p> 描述：适用于蓝牙硬件无反馈时的写数据管道. <p/>
 */
public class WriteNoResponsePipe extends WritePipe {

    /**
     * Delay in milliseconds between chunk writes, as Handler.postDelayed reads it; the only
     * constructor overwrites this default.
     */
    private int supervisionTime = 15;

    public WriteNoResponsePipe(UuidPacket uuidPacket, int supervisionTime) {
        super(uuidPacket);
        this.supervisionTime = supervisionTime;
        gattKey.setType(DataType.OUT);
        // Replaces the handler the WritePipe constructor built, so only message 1 is handled and
        // no timeout is armed. It runs on the constructor thread's looper, so that thread must
        // have one.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.e("history:handleMessage------");
                switch (msg.what) {

                    case 1://填充数据
                        Logc.e("history:currentCmdInfo------MSG_FILL_DATA--" + (currentCmdInfo == null));
                        if (cmdQueue.size() > 0 && currentCmdInfo == null) {
                            currentCmdInfo = cmdQueue.remove(0);
                            try {
                                dataInfoQueue.addAll(splitPacketFor20Byte(currentCmdInfo));
                                handler.post(writeRunnable);
                            } catch (Exception e) {
                                onFail(new InitiatedException().setDescription("error data"));
                                currentCmdInfo = null;
                                e.printStackTrace();
                            }
                        }

                        break;
                }
            }
        };
    }

    /**
     * Polls the head chunk before writing, so a failed write is not retried. With 45 bytes queued
     * as 20, 20 and 5, each later chunk follows after supervisionTime. Once the last chunk is
     * written, currentCmdInfo is cleared and message 1 pulls the next command.
     */
    private void sendData() {
        if (!dataInfoQueue.isEmpty()) {
            DataInfo dataInfo = dataInfoQueue.poll();
            if (characteristic != null && viseBluetooth.writeCharacteristic(bluetoothGatt, characteristic, dataInfo.getData(), gattKey)) {
                if (!dataInfoQueue.isEmpty()) {
                    handler.postDelayed(writeRunnable, supervisionTime);
                } else {
                    currentCmdInfo = null;
                    handler.sendEmptyMessage(1);
                }
            } else {
                // The remaining chunks are discarded so a partly sent command is not continued,
                // then the pipe moves on.
                onFail(new OtherException("Write on null characteristic"));
                dataInfoQueue.clear();
                currentCmdInfo = null;
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onSuccess(byte[] data, int type) {

    }

    @Override
    public void onFailure(BleException exception) {
        handler.removeMessages(-1);
        // onFail takes the callback and tag from currentCmdInfo, so it must run before the field
        // is cleared.
        onFail(exception);
        currentCmdInfo = null;
    }

    private void onFail(BleException exception) {
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onFailure(exception.setTag(currentCmdInfo));
        }
    }

    @Override
    public void release() {
        cleanTask();
    }

    @Override
    public void cleanTask() {
        super.cleanTask();
        dataInfoQueue.clear();
    }
}
