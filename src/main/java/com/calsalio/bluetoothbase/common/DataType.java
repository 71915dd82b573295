package com.calsalio.bluetoothbase.common;

/**
 * Direction of a characteristic operation: IN for pushed values, OUT for writes (and descriptor
 * writes), READ for reads.
 */
public enum DataType {
    IN, OUT, READ
}
