package com.calsalio.bluetoothbase.common;

public enum BleExceptionCode {
    INITIATED_ERR, TIMEOUT, OTHER_ERR
}
