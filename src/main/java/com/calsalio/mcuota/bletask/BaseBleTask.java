/*
 * Base class for upgrade tasks that send one command to an McuBluetoothDevice and wait for the
 * device to acknowledge it. work() submits the task to the device's executor. There, run calls the
 * subclass's doWork and polls mDeviceRespondOk, which the subclass's parseData sets from the send
 * callback. Success, progress and failure are passed on to the response given at construction.
 */
package com.calsalio.mcuota.bletask;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.util.concurrent.ExecutorService;

/**
 * 任务基类
 */

public abstract class BaseBleTask implements Runnable, IBleResponse, IBleCallback<CmdInfo> {

    protected IBleResponse response;
    public static final int TIME_OUT = 3000;
    public static final int DEFAULT_TIMES = 3;
    /**
     * Written by parseData on the callback thread and read by the polling loop in waitResponse.
     */
    protected boolean mDeviceRespondOk;

    protected boolean isStopTask;

    protected int retryTimes;


    protected McuBluetoothDevice device;
    private ExecutorService taskExecutorService;


    public BaseBleTask(McuBluetoothDevice mcuBluetoothDevice, IBleResponse callBack) {
        response = callBack;
        isStopTask = false;
        device = mcuBluetoothDevice;
        retryTimes = DEFAULT_TIMES;

    }

    @Override
    public void run() {
        // With DEFAULT_TIMES 3 the command is sent at most three times, and each attempt waits up
        // to 3000 ms for an acknowledgement.
        while (retryTimes>0 && !isStopTask){
            retryTimes--;
            doWork();
            waitResponse(TIME_OUT);
            if(mDeviceRespondOk){
                onFinish(new BleMessage(this));
                return;
            }
        }
        // A stopped task ends without calling onFinish or onFailed.
        if(isStopTask){
            return;
        }
        onFailed(new BleMessage("No ack after retry many times",this));

    }

    public abstract void doWork();

    public void sendCmdToBleDevice(final byte[] data,final int cmd){
        if(device != null ){
            CmdInfo cmdInfo =new CmdInfo();
            cmdInfo.setBleTaskCallback(this);
            // The payload is cloned, so changes the caller makes after this call do not change the
            // data handed to the device.
            cmdInfo.setSendParameter(data.clone());
            cmdInfo.setMac(device.getMac());
            cmdInfo.setCmd(cmd);
            // This 5000 ms limit goes to CmdInfo and is separate from the 3000 ms TIME_OUT that
            // run waits on.
            cmdInfo.setLimitTime(5000);
            device.send(cmdInfo);
        }else {
            onFailed(new BleMessage("McuBluetoothDevice is null!",this));
        }
    }



    protected abstract void parseData(byte[] data);


    public void stopSyncTask() {
        isStopTask = true;
    }

    /**
     * Polls in 10 ms steps, so 3000 gives at most 300 steps. It returns true when the loop ended
     * early (acknowledged or stopped) and false when every step ran out.
     */
    public boolean waitResponse(int timeOut) {
        int time = timeOut / 10;
        while (!isStopTask && time > 0 && !mDeviceRespondOk) {
            time--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return time > 0;
    }


    public void work(){
        // Requires a non-null device; if the device returns no executor, the task is not run.
        taskExecutorService = device.getExecutorService();
        if(taskExecutorService != null) {
            taskExecutorService.execute(this);
        }

    }

    @Override
    public void onFailed(BleMessage msg) {
        if(response!=null){
            response.onFailed(msg);
        }
    }

    @Override
    public void onProgress(BleMessage msg) {
        if(response!=null){
            response.onProgress(msg);
        }
    }

    @Override
    public void onFinish(BleMessage msg) {
        if(response!=null){
            response.onFinish(msg);
        }
    }
}
