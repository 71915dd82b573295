/*
 * Runs the upgrade handshake: it sends command 66 with an empty payload and counts as acknowledged
 * when bytes 4 and 5 of the reply equal HET_COMMAND_MCU_SURE_UPGRADE_DEV.
 */
package com.calsalio.mcuota.bletask;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.util.Arrays;

public class HandclaspTask extends BaseBleTask {
    public HandclaspTask(McuBluetoothDevice mcuBluetoothDevice, IBleResponse callBack) {
        super(mcuBluetoothDevice, callBack);
    }

    @Override
    public void doWork() {
        sendCmdToBleDevice(new byte[0], 66);
    }

    @Override
    protected void parseData(byte[] data) {
        // Replies of 6 bytes or fewer are ignored, so the base run loop times out and sends the
        // command again.
        if (data.length > 6) {
            byte[] cmd = new byte[2];
            System.arraycopy(data, 4, cmd, 0, 2);
            if(Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_DEV)){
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
        // Reports the transport error at once but does not set isStopTask, so run goes on with its
        // remaining retries.
        onFailed(new BleMessage(e.getDescription(),this));
    }
}
