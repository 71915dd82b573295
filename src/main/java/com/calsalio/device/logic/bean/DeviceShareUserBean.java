package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * The account a device may be shared with; share is 1 when it can be, 2 when it already is.
 */
public class DeviceShareUserBean implements Serializable {

    private String userName;
    private String avatar;
    private int share;

    /**
     * No setters exist, so values come only from deserialized data.
     */
    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getShare() {
        return share;
    }
}
