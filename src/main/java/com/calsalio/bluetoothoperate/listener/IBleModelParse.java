package com.calsalio.bluetoothoperate.listener;

/**
 * The caller's model of its device: turns its JSON into command data and reply data into JSON.
 * cmd is one of the command codes of HetPubBleDevice / HetPubOldBleDevice (DEVICE_BIND ...).
 */
public interface IBleModelParse {
    /**
     * Gives the payload bytes to send for cmd, built from the caller's JSON.
     */
    byte[] parseJsonToByte(int cmd, String json);

    String parseByteToJson(int cmd, byte[] data);
}
