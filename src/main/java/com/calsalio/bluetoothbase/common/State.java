package com.calsalio.bluetoothbase.common;

/**
 * State of the Bluetooth client as a scan or a connection leaves it.
 */
public enum State {
    DISCONNECT, SCAN_PROCESS, SCAN_SUCCESS, SCAN_TIMEOUT
}
