package com.calsalio.bluetoothbase.utils;

/**
 * Number and text conversions of the Bluetooth frames; multi-byte numbers are big-endian ("High"
 * byte first) and unsigned.
 */
public class ConvertUtil {

    public static int bytesToIntHigh(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static byte[] intToBytesHigh(int value, int byteCount) {
        byte[] bytes = new byte[byteCount];
        for (int i = byteCount - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /**
     * Hex text to the characters it encodes, one per byte: "4142" gives "AB".
     */
    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
