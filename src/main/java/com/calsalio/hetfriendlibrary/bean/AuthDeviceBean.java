package com.calsalio.hetfriendlibrary.bean;

/**
 * A device of the user's that is, or may be, shared with a friend.
 */
public class AuthDeviceBean {
    /**
     * No setters exist, so values come only from deserialized data.
     */
    private String deviceId;
    private String deviceName;
    private String deviceIcon;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }
}
