package com.calsalio.hetfriendlibrary.bean;

/**
 * A friend, and how many of the user's devices are shared with them (a number string).
 */
public class FriendBean {
    private String friendId;
    private String friendName;
    private String avatar;
    /**
     * A string, so parse it before counting; "3" means three shared devices.
     */
    private String authDeviceCount;

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthDeviceCount() {
        return authDeviceCount;
    }
}
