package com.calsalio.hetloginbizsdk.bean;

/**
 * Where the cloud places the client by its IP address.
 */
public class LocationBean {
    private String province;
    private String city;
    /**
     * This can be empty or the same as the city; UserLocationActivity then leaves it out.
     */
    private String address;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
