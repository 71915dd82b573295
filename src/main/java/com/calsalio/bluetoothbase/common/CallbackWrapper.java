/*
 * Bundles a BLE callback with an arbitrary tag and a data direction, which defaults to OUT. Each
 * setter returns this, so a wrapper can be built in one chained expression.
 */
package com.calsalio.bluetoothbase.common;

import com.calsalio.bluetoothbase.callback.IBleCallback;

public class CallbackWrapper {
    private IBleCallback callback;
    private Object tag;
    private DataType type = DataType.OUT;

    public Object getTag() {
        return tag;
    }

    public CallbackWrapper setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DataType getType() {
        return type;
    }

    public CallbackWrapper setType(DataType type) {
        this.type = type;
        return this;
    }

    public IBleCallback getCallback() {
        return callback;
    }

    public CallbackWrapper setCallback(IBleCallback callback) {
        this.callback = callback;
        return this;
    }

}
