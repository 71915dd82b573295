/*
 * Base for pipes that receive device data. Each packet goes first to the current command's
 * callback, then to every registered listener. It is then appended to a 2048-byte cache, and read
 * returns a copy of that cache. Subclasses supply listen to turn on the subscription.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;

import java.util.ArrayList;

/**
 * 该管道是可以接受设备数据的管道
 */

public abstract class InDataPipe extends Pipe {

    protected final int CACHE_LENGTH = 2048;
    protected boolean isIndicate = true;                //开启订阅接收

    protected int dataPosition = 0;                     //最新数据的位置
    protected byte[] receiveBuffer = new byte[CACHE_LENGTH];
    protected ArrayList<IBleCallback> callbacks = new ArrayList<>();  //设备数据,接受到就返回

    public InDataPipe(UuidPacket uuidPacket) {
        super(uuidPacket);
    }

    /**
     * 注册一个长期回调,
     * 收到数据就会回调
     *
     */
    public Pipe registerListener(IBleCallback dataCallback) {
        // Null and repeated listeners are ignored; returns this for chaining.
        if (dataCallback != null && !callbacks.contains(dataCallback)) {
            callbacks.add(dataCallback);
        }
        return this;
    }


    /**
     * 读取已缓存的数据
     *
     */
    protected byte[] read() {
        byte[] receive = new byte[dataPosition];
        System.arraycopy(receiveBuffer, 0, receive, 0, dataPosition);
        return receive;
    }

    @Override
    public void onSuccess(byte[] data, int type) {
        super.onSuccess(data, type);

        for (IBleCallback callback : callbacks) {
            callback.onSuccess(data, type);
        }

        // A packet that would overflow the cache is not stored, though the callbacks have already
        // seen it; this method only appends, so once the cache is full later packets are not kept.
        if (data.length + dataPosition <= receiveBuffer.length) {
            System.arraycopy(data, 0, receiveBuffer, dataPosition, data.length);
            dataPosition += data.length;
        }
    }

    @Override
    public void onFailure(BleException exception) {
        super.onFailure(exception);
        // Failure discards the cached bytes by replacing the buffer with an empty one.
        receiveBuffer = new byte[CACHE_LENGTH];
    }

    /**
     * 添加一个延时操作
     *
     */
    protected synchronized void listenAndTimer(IBleCallback bleCallback, int type) {
        // The callback travels as the message object and arrives after operateTimeout milliseconds
        // unless the message is removed first; the subclass must have set handler.
        Message msg = handler.obtainMessage(type, bleCallback);
        handler.sendMessageDelayed(msg, operateTimeout);
    }

    /**
     * 开启设备订阅
     * 该方法将由子类实现
     *
     */
    protected abstract boolean listen(CallbackWrapper gattkey, boolean isIndication);

}
