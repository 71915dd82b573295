/*
 * Sends the upgrade file's summary as command 67 before any data is sent. The 9-byte payload holds
 * the file length, the number of 128-byte packets, a fixed check-type byte and a byte sum, and the
 * device acknowledges it with HET_COMMAND_MCU_COUNT_UPGRADE_DEV in bytes 4 and 5.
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

public class SetTotalPackagesTask extends BaseBleTask {

    private File file;
    private final int FRAME_SIZE =128;

    public SetTotalPackagesTask(McuBluetoothDevice mcuBluetoothDevice, IBleResponse callBack,String path) {
        super(mcuBluetoothDevice, callBack);
        File tmpFile = new File(path);
        // If the path is not an existing regular file, failure is reported from the constructor
        // and file stays null.
        if(tmpFile.exists()&&tmpFile.isFile()){
            file = tmpFile;
        }else {
            onFailed(new BleMessage("No exist file!",this));
        }
    }

    @Override
    public void doWork() {

        byte[] data = new byte[9];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            // available() is used as the file length, and the whole file is read into bin in one
            // call.
            int length = fileInputStream.available();
            byte[] bin =new byte[length];
            fileInputStream.read(bin);
            // 文件长度(4字节)、包数(2字节)、校验类型(1字节)、校验和(2字节)
            System.arraycopy(ConvertUtil.intToBytesHigh(length, 4), 0, data, 0, 4);
            // Rounds the packet count up: a 300-byte file gives (300 + 127) / 128 = 3 packets.
            System.arraycopy(ConvertUtil.intToBytesHigh((length+FRAME_SIZE-1) / FRAME_SIZE, 2), 0, data, 4, 2);
            data[6]= (byte) 0x89;
            int checkSum=0;
            for (byte aBin : bin) {
                // Masking with 0xFF adds each byte as 0 to 255, so bytes 0xFF and 0x01 add up to
                // 256 rather than 0.
                checkSum += aBin & 0xFF;
            }
            System.arraycopy(ConvertUtil.intToBytesHigh(checkSum, 2), 0, data, 7, 2);
        } catch (IOException e) {
            onFailed(new BleMessage("read file error",this));
        }
        sendCmdToBleDevice(data, 67);
    }

    @Override
    protected void parseData(byte[] data) {
        // Only bytes 4 and 5 of a reply longer than 6 bytes are checked; any other reply leaves
        // the task waiting until it times out.
        if (data.length > 6) {
            byte[] cmd = new byte[2];
            System.arraycopy(data, 4, cmd, 0, 2);
            if(Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_DEV)){
                mDeviceRespondOk=true;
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
