package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.utils.CRCUtil;

/**
 * Builds a ':' frame: 0x3A, length of the rest (2 bytes), a reserved byte 0, the command word,
 * the data, and the CRC8 of everything after the 0x3A.
 */
public class HetCmdAssemble {
    public static final byte HEAD = 0x3A;

    public static class Builder {
        private byte[] commandFlag;
        private byte[] data;

        public Builder setCommandFlag(byte[] commandFlag) {
            this.commandFlag = commandFlag;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public byte[] assembleCommand() {
            byte[] payload = data == null ? new byte[0] : data;
            byte[] frame = new byte[payload.length + 7];
            frame[0] = HEAD;
            System.arraycopy(ConvertUtil.intToBytesHigh(frame.length - 3, 2), 0, frame, 1, 2);
            System.arraycopy(commandFlag, 0, frame, 4, 2);
            System.arraycopy(payload, 0, frame, 6, payload.length);
            byte[] content = new byte[frame.length - 2];
            System.arraycopy(frame, 1, content, 0, content.length);
            frame[frame.length - 1] = CRCUtil.calcCrc8(content);
            return frame;
        }
    }
}
