package com.calsalio.bind.logic.bean;

/**
 * The cloud's answer to a bind: the device's id and the key the device is configured with.
 */
public class BindSucessBean {
    /**
     * There are no setters; the fields come from the parsed reply.
     */
    private String deviceId;
    private String userKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserKey() {
        return userKey;
    }
}
