/*
 * Serializable carrier for one outgoing packet: a JSON string and a result callback fixed at
 * construction, plus a type and typed data set afterwards.
 */
package com.calsalio.device.logic.control.bean;

import com.calsalio.device.logic.control.callback.ICtrlCallback;

import java.io.Serializable;

public class SendPacketData<T> implements Serializable {

    private int type;
    private T data;
    private String json;

    private ICtrlCallback callback;


    public int getType() {
        return type;
    }

    /**
     * Returns this as the raw type, so setType and setData can be chained but the result loses the
     * type parameter.
     */
    public SendPacketData setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Json and callback are only set here; no setter exists for them, so they stay fixed for the
     * life of the packet.
     */
    public SendPacketData(String json, ICtrlCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    public T getData() {
        return data;
    }

    public SendPacketData setData(T data) {
        this.data = data;
        return this;
    }

    public String getJson() {
        return json;
    }

    public ICtrlCallback getCallback() {
        return callback;
    }


}
