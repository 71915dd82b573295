/*
 * Sends the upgrade file to the device as command 68, one frame at a time. Each frame is a 2-byte
 * frame number, counted from 1, followed by up to 128 data bytes. The next frame is sent only
 * after the current one is acknowledged, and each acknowledgement raises the progress percentage
 * in the message's what field. The last acknowledged frame sends 100 and then Completed.
 */
package com.calsalio.mcuota.bletask;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 数据传输任务
 */

public class TransportDataTask extends BaseBleTask {

    private final int FRAME_SIZE=128;
    private File file;

    public TransportDataTask(McuBluetoothDevice mcuBluetoothDevice, IBleResponse callBack,String path) {
        super(mcuBluetoothDevice, callBack);
        File tmpFile = new File(path);
        if(tmpFile.exists()&&tmpFile.isFile()){
            file = tmpFile;
        }else {
            onFailed(new BleMessage("No exist file!",this));
        }
    }

    /**
     * The transfer retries each frame and reports its end itself, so run does not retry it as a whole.
     */
    @Override
    public void run() {
        doWork();
    }

    @Override
    public void doWork() {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            int length = fileInputStream.available();
            byte[] bin =new byte[length];
            fileInputStream.read(bin);
            // 每帧: 2字节帧序号 + 数据
            byte[] tmpFrame=new byte[FRAME_SIZE+2];
            int incPosition=0;
            int frame =1;
            int retryCount=0;
            int totalFrames = (length+FRAME_SIZE-1) / FRAME_SIZE;
            while (incPosition<length && !isStopTask){
                // The test is strict, so a remainder of exactly 128 bytes also goes through the
                // else branch, which builds a new 130-byte array. A 300-byte file is sent as
                // frames of 128, 128 and 44 bytes.
                if (incPosition+FRAME_SIZE<length) {
                    System.arraycopy(bin, incPosition, tmpFrame, 2, FRAME_SIZE);
                }else {
                    tmpFrame=new byte[length-incPosition+2];
                    System.arraycopy(bin, incPosition, tmpFrame, 2,tmpFrame.length-2);
                }
                System.arraycopy(ConvertUtil.intToBytesHigh(frame, 2), 0, tmpFrame, 0, 2);
                sendFrame(tmpFrame);
                waitResponse(TIME_OUT);
                // On a missing acknowledgement, continue resends the same frame because
                // incPosition is unchanged. The frame is sent once plus up to DEFAULT_TIMES (3)
                // more times before "No Ack" ends the transfer.
                if(!mDeviceRespondOk){
                    if(retryCount<DEFAULT_TIMES){
                        retryCount++;
                        continue;
                    }else {
                        onFailed(new BleMessage("No Ack",this));
                        break;
                    }
                }
                // The frame is the last one when its data ends exactly at the end of the file.
                if((tmpFrame.length-2+incPosition) ==bin.length){
                    onProgress(new BleMessage(100,this));
                    onFinish(new BleMessage("Completed!",this));
                    return;
                }else {
                    // For frame 1 of 3 this reports 1 * 100 / 3 = 33.
                    onProgress(new BleMessage(frame*100/totalFrames, this));
                    retryCount=0;
                    frame++;
                    incPosition+=tmpFrame.length-2;
                    // Cleared before the next frame so that this frame's acknowledgement is not
                    // counted for the next one.
                    mDeviceRespondOk=false;
                }

            }

        } catch (IOException e) {
            onFailed(new BleMessage("file error",this));
        }

    }

    private void sendFrame(byte[] tmpFrame) {
        sendCmdToBleDevice(tmpFrame,68);
    }

    @Override
    protected void parseData(byte[] data) {
        // Only a 10-byte reply with the data-upgrade command in bytes 4 and 5 and a 0 in byte 8
        // acknowledges a frame. Any other reply leaves the frame unacknowledged, so it times out
        // and is retried.
        if (data.length == 10) {
            byte[] cmd = new byte[2];
            System.arraycopy(data, 4, cmd, 0, 2);
            if(Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV)){
                if(data[8]==0) {
                    mDeviceRespondOk = true;
                }
            }
        }
    }

    @Override
    public void onSuccess(CmdInfo cmdInfo, int i) {
        byte[] data=(byte[]) cmdInfo.getReceivePacket();
        parseData(data);
    }

    @Override
    public void onFailure(BleException e) {
        onFailed(new BleMessage(e.getDescription(),this));
    }
}
