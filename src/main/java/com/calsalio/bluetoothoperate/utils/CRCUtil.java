package com.calsalio.bluetoothoperate.utils;

/**
 * The frames' check byte: CRC-8/MAXIM (polynomial 0x31, reflected, initial value 0), so
 * calcCrc8("123456789") is 0xA1.
 */
public class CRCUtil {
    public static byte calcCrc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            // Masking stops negative bytes from sign-extending into crc.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                // 0x8C is 0x31 bit-reversed, because the reflected form shifts right.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return (byte) crc;
    }
}
