package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * A failed Bluetooth operation. The tag names what failed (usually the CmdInfo); setters return
 * this so an exception can be built and handed on in one expression.
 */
public class BleException {
    private BleExceptionCode code;
    private String description;
    private Object tag;

    public BleException(BleExceptionCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public BleExceptionCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public BleException setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
