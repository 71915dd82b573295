/*
 * Holds a shared user's id, name, avatar and authorization time as strings that can only be read;
 * the class has no setters.
 */
package com.calsalio.device.logic.bean;

/**
 * A user that a device is shared with.
 */
public class DeviceAuthUserBean {

    private String userId;
    private String userName;
    private String avatar;
    /**
     * A plain string, so any parsing of the time is left to the caller.
     */
    private String authTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthTime() {
        return authTime;
    }
}
