package com.calsalio.bluetoothoperate.mode;

import java.util.Arrays;

/**
 * A raw byte payload with a retry count and direction.
 */
public class DataInfo {

    public enum DataType {

        /**
         * the API sends data to the device
         */
        SEND,
        /**
         * the device sends data to API
         */
        RECEIVE,
        /**
         * the API has received data from the device
         */
        FEEDBACK
    }

    /**
     * raw data
     */
    private byte[] data;

    /**
     * 重发次数
     */
    private int retry;

    /**
     * data type
     */
    private DataType dataType;

    /**
     * Both accessors copy the array and throw if it is null.
     */
    public byte[] getData() {
        return data.clone();
    }

    public DataInfo setData(byte[] data) {
        this.data = data.clone();
        return this;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataInfo setDataType(DataType dataType) {
        this.dataType = dataType;
        return this;
    }

    /**
     * Counts a retry down by one, stopping at 0, so repeated calls never make it negative.
     */
    public void checkModify() {
        if (retry > 0)
            retry--;
    }

    @Override
    public String toString() {
        // Retry count is left out of the text.
        return "DataInfo{" +
                "data=" + Arrays.toString(data) +
                ", dataType=" + dataType +
                '}';
    }
}
