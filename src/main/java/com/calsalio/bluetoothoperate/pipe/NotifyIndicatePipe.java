/*
 * Subscribes to a characteristic's notifications or indications so the device can push data.
 * enable registers the pipe's own key for incoming data, then turns on the subscription through
 * the descriptor with a separate one-shot callback. That callback's success, or a timeout after
 * operateTimeout, decides whether initialization is reported as succeeded or failed. The one-shot
 * callback is then unregistered.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;

/**
 * 订阅特征的管道,可以接受设备主动推送的数据
 */

public class NotifyIndicatePipe extends InDataPipe {

    /**
     * Receives the result of enabling the subscription, not device data; success cancels the
     * pending timeout.
     */
    private IBleCallback callback = new IBleCallback() {
        @Override
        public void onSuccess(Object data, int uuid) {
            handler.removeMessages(MSG_TIME_OUT);
            onInitSuccess(NotifyIndicatePipe.this);
        }

        @Override
        public void onFailure(BleException exception) {
            onInitFail(exception.getDescription());
        }
    };
    private CallbackWrapper callbackWrapper;

    public NotifyIndicatePipe(UuidPacket uuidPacket, boolean indicate) {
        super(uuidPacket);
        isIndicate = indicate;
        // Messages run on the looper of the constructing thread, so the pipe must be built on a
        // thread that has one.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TIME_OUT: {
                        // The timeout only reports failure while an init callback is still
                        // pending; onInitSuccess and onInitFail clear it, so a late timeout does
                        // nothing.
                        synchronized (handler) {
                            if (initCallBack != null) {
                                onInitFail("!!!time out!!!");
                            }
                        }
                    }
                    break;

                }
            }
        };
    }

    @Override
    protected void enable() {
        // Incoming data is delivered through gattKey, whose callback config set to this pipe, so
        // it reaches InDataPipe.onSuccess.
        gattKey.setType(DataType.IN);
        viseBluetooth.addCallBack(gattKey);

        callbackWrapper = new CallbackWrapper()
                .setCallback(callback)
                .setTag(descriptor)
                .setType(DataType.OUT);
        boolean result = listen(callbackWrapper, isIndicate);

        if (!result) {
            onInitFail("enable fail!");
        } else {
            // If neither success nor failure arrives within operateTimeout milliseconds, the
            // timeout message reports failure.
            handler.sendEmptyMessageDelayed(MSG_TIME_OUT, operateTimeout);
        }
    }

    /**
     * 开启设备订阅
     *
     */
    @Override
    protected boolean listen(CallbackWrapper gattkey, boolean isIndication) {
        return viseBluetooth.enableCharacteristicNotification(bluetoothGatt, characteristic, descriptor, gattkey, isIndication);
    }

    /**
     * 初始化之后继续回调
     *
     */
    @Override
    public void onInitSuccess(Pipe pipe) {
        super.onInitSuccess(pipe);
        // Unpausing lets queued work run now that the subscription is active.
        isPauseTask = false;
        viseBluetooth.removeCallback(callbackWrapper);
    }

    /**
     * 初始化之后继续回调
     *
     */
    @Override
    public void onInitFail(String reason) {
        super.onInitFail(reason);
        viseBluetooth.removeCallback(callbackWrapper);
    }

    @Override
    public void release() {
        super.release();
        // Stops delivery of incoming data to this pipe.
        viseBluetooth.removeCallback(gattKey);
    }
}
