package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;

/**
 * Builds an older-device frame, 25 bytes plus the data, with no check byte:
 * 0xF2, 3 reserved bytes, the command word (4-5), the device id (6-13), the time zone (14), the GMT
 * time yy MM dd HH mm ss (15-20), a reserved byte, the data length (22-23), the data, and 0xF3.
 */
public class HetOldCmdAssemble {
    public static final byte HEAD = (byte) 0xF2;
    public static final byte TAIL = (byte) 0xF3;

    public static class Builder {
        private byte[] commandFlag;
        private byte[] deviceId = new byte[0];
        private byte timeZone;
        private byte[] timeGMT = new byte[0];
        private byte[] data = new byte[0];

        public Builder setCommandFlag(byte[] commandFlag) {
            this.commandFlag = commandFlag;
            return this;
        }

        public Builder setDeviceId(byte[] deviceId) {
            this.deviceId = deviceId == null ? new byte[0] : deviceId;
            return this;
        }

        public Builder setTimeZone(byte timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder setTimeGMT(byte[] timeGMT) {
            this.timeGMT = timeGMT == null ? new byte[0] : timeGMT;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data == null ? new byte[0] : data;
            return this;
        }

        public byte[] assembleCommand() {
            byte[] frame = new byte[25 + data.length];
            frame[0] = HEAD;
            System.arraycopy(commandFlag, 0, frame, 4, 2);
            System.arraycopy(deviceId, 0, frame, 6, Math.min(deviceId.length, 8));
            frame[14] = timeZone;
            System.arraycopy(timeGMT, 0, frame, 15, Math.min(timeGMT.length, 6));
            System.arraycopy(ConvertUtil.intToBytesHigh(data.length, 2), 0, frame, 22, 2);
            System.arraycopy(data, 0, frame, 24, data.length);
            frame[frame.length - 1] = TAIL;
            return frame;
        }
    }
}
