/*
 * Serializable user record, so it can be passed as an Intent extra, as HetFriendAddActivity does;
 * its fields are strings that can only be read.
 */
package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * A user found by account; sex "1" is male, "2" female.
 */
public class UserBean implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String avatar;
    /**
     * A raw code string; turning it into text is up to the caller.
     */
    private String sex;
    private String city;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }
}
