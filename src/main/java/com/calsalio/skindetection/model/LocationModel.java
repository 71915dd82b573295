/*
 * Write-only holder: its setters fill it, and only toString reads the values back.
 */
package com.calsalio.skindetection.model;

import java.io.Serializable;

/** The phone's position, as the location client last reported it; pushed to the device pages. */
public class LocationModel implements Serializable {
    private String time;
    private double latitude;
    private double lontitude;
    private String addr;

    public void setTime(String time) {
        this.time = time;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public String toString() {
        // With time "t", latitude 1.5, lontitude 2.0 and addr unset, this gives
        // LocationModel{time='t', latitude=1.5, lontitude=2.0, addr='null'}, because string
        // concatenation prints a null reference as null.
        return "LocationModel{time='" + time + "', latitude=" + latitude + ", lontitude=" + lontitude + ", addr='" + addr + "'}";
    }
}
