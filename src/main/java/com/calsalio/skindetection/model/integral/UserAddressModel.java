/*
 * A delivery address of the user: receiver, phone, area and address, with areaAddress kept as a
 * separate string. All fields are read-only.
 */
package com.calsalio.skindetection.model.integral;

import java.io.Serializable;

public class UserAddressModel implements Serializable {
    private int id;
    private String receiver;
    private String phone;
    private String area;
    private String address;
    private String areaAddress;
    /**
     * Held as an int and 0 when unset; this class defines no meaning for its values.
     */
    private int appoint;

    public int getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaAddress() {
        return areaAddress;
    }

    public int getAppoint() {
        return appoint;
    }
}
