/*
 * CmdInfo variant that adds a header byte array, copied on both set and get; getHeader throws
 * NullPointerException when no header was set.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

public class HetOpenPlatformCmdInfo extends CmdInfo {

    /**
     * 包头
     */
    private byte[] header;

    public HetOpenPlatformCmdInfo(){}

    public HetOpenPlatformCmdInfo(IBleCallback bleCallback){
        super(bleCallback);
    }

    public byte[] getHeader() {
        return header.clone();
    }

    public void setHeader(byte[] header) {
        this.header = header.clone();
    }

    @Override
    public HetOpenPlatformCmdInfo clone() {
        // Object.clone keeps the runtime class, so the cast holds.
        return (HetOpenPlatformCmdInfo)super.clone();
    }
}
