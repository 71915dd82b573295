package com.calsalio.bluetoothbase.callback;

/**
 * Receives a copy of each frame written to, read from or received from a device (see HookManager).
 */
public interface IHookCallBack {
    void onWrite(byte[] data);

    void onRead(byte[] data);

    void onReceived(byte[] data);
}
