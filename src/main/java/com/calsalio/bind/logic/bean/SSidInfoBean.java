package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/**
 * The router a device is to join: its SSID and password.
 */
public class SSidInfoBean implements Serializable {
    private String ssid;
    private String pass;

    /**
     * Leaves both fields null; smartlink then sends an empty SSID and password.
     */
    public SSidInfoBean() {
    }

    public SSidInfoBean(String ssid, String pass) {
        this.ssid = ssid;
        this.pass = pass;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPass() {
        return pass;
    }
}
