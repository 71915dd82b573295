/*
 * Writes queued commands to a characteristic one at a time, splitting each into chunks of at most
 * 20 bytes and sending a chunk only after the previous write is acknowledged. write adds to
 * cmdQueue and sends message 1. The handler then takes a command if none is in flight, queues its
 * chunks, posts writeRunnable and calls listenAndTimer with -1, the code it treats as a timeout.
 * The completion paths in onSuccess and finishCurrent clear currentCmdInfo and send message 1, so
 * the next queued command starts.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

import java.util.LinkedList;
import java.util.Queue;

/**
 * <p> 描述：蓝牙写数据管道. <p/>
 */
public class WritePipe extends Pipe {

    /**
     * Chunks of the command in flight; the head stays here until its write is acknowledged.
     */
    protected Queue<DataInfo> dataInfoQueue = new LinkedList<>();
    /**
     * Chunk last handed to writeCharacteristic; onFailure reads its retry count.
     */
    private DataInfo dataInfo;


    public WritePipe(UuidPacket uuidPacket) {
        super(uuidPacket);
        gattKey.setType(DataType.OUT);
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.e("history:handleMessage------");
                switch (msg.what) {
                    // A timeout ends the whole command, not just the current chunk.
                    case -1://超时
                        Logc.e("history:time out------");
                        finishCurrent(new TimeoutException());
                        break;

                    case 1://填充数据
                        Logc.e("history:currentCmdInfo------MSG_FILL_DATA--" + (currentCmdInfo == null));
                        if (cmdQueue.size() > 0 && currentCmdInfo == null) {
                            currentCmdInfo = cmdQueue.remove(0);
                            try {
                                dataInfoQueue.addAll(splitPacketFor20Byte(currentCmdInfo));
                                handler.post(writeRunnable);
                                listenAndTimer(currentCmdInfo, -1);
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
     * 分割数据原始数据
     *
     * @param cmdInfo
     * @return
     */
    protected Queue<DataInfo> splitPacketFor20Byte(CmdInfo cmdInfo) {
        // Cuts the send parameter into consecutive slices of at most 20 bytes, each carrying the
        // command's retry count: 45 bytes give 20, 20 and 5. Because of the do-while, an empty
        // array yields one empty chunk, while a null parameter yields an empty queue.
        Queue<DataInfo> dataInfoQueue = new LinkedList<>();
        byte[] splitData;
        byte[] data = (byte[]) cmdInfo.getSendParameter();
        int index = 0;
        if (data != null) {
            do {
                byte[] buffer = new byte[data.length - index];
                System.arraycopy(data, index, buffer, 0, data.length - index);
                if (buffer.length <= 20) {
                    splitData = new byte[buffer.length];
                    System.arraycopy(buffer, 0, splitData, 0, buffer.length);
                    index += buffer.length;
                } else {
                    splitData = new byte[20];
                    System.arraycopy(data, index, splitData, 0, 20);
                    index += 20;
                }
                DataInfo dataInfo = new DataInfo();
                dataInfo.setData(splitData);
                dataInfo.setRetry(cmdInfo.getRetry());
                dataInfoQueue.offer(dataInfo);
            } while (index < data.length);
        }

        return dataInfoQueue;
    }

    public void write(CmdInfo cmdInfo) {
        if (cmdInfo == null || cmdInfo.getSendParameter() == null) {
            throw new IllegalArgumentException("Illegal CmdInfo!");
        }
        cmdQueue.add(cmdInfo);
        handler.sendEmptyMessage(1);
    }

    private void sendData() {
        if (!dataInfoQueue.isEmpty()) {
            // peek rather than poll leaves the chunk queued, so onFailure can rewrite it and
            // onSuccess removes it.
            dataInfo = dataInfoQueue.peek();
            dataInfo.checkModify();
            if (characteristic == null ||
                    !viseBluetooth.writeCharacteristic(bluetoothGatt, characteristic,
                            dataInfo.getData(), gattKey)) {
                finishCurrent(new OtherException("Write on null characteristic"));
            }
        }
    }

    @Override
    public void onSuccess(byte[] data, int type) {
        // Drops the acknowledged chunk; the command callback hears of success only after the last
        // one.
        dataInfoQueue.remove();
        if (!dataInfoQueue.isEmpty()) {
            handler.post(writeRunnable);// 继续写入数据
        } else {
            if (currentCmdInfo.getBleTaskCallback() != null) {
                currentCmdInfo.getBleTaskCallback().onSuccess(currentCmdInfo, type);// 通知数据完整写入
            }
            currentCmdInfo = null;
            handler.removeMessages(-1);
            handler.sendEmptyMessage(1);
        }
        // After the last chunk, message 1 is sent twice. The second finds either a command already
        // taken by the first or an empty queue, and does nothing.
        if (currentCmdInfo == null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(BleException exception) {
        handler.removeMessages(-1);
        // A retry rewrites the head chunk that sendData left in place; with no retries left the
        // whole command fails.
        if (dataInfo != null && dataInfo.getRetry() > 0) {
            handler.post(writeRunnable);
        } else {
            finishCurrent(exception);
        }
    }

    private void onFail(BleException exception) {
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onFailure(exception.setTag(currentCmdInfo));
        }
    }

    /**
     * onFail must run before currentCmdInfo is cleared, since it takes the callback and tag from
     * it. Leftover chunks are dropped so they are not sent under the next command.
     */
    private void finishCurrent(BleException exception) {
        onFail(exception);
        handler.removeMessages(-1);
        currentCmdInfo = null;
        dataInfoQueue.clear();
        handler.sendEmptyMessage(1);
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

    protected Runnable writeRunnable = new Runnable() {
        @Override
        public void run() {
            Logc.e("history:isPauseTask" + isPauseTask);
            // Sleeps in 10 ms steps while isPauseTask is set; this runs on the handler's thread,
            // so its other messages wait meanwhile.
            while (isPauseTask) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            sendData();
        }
    };
}
