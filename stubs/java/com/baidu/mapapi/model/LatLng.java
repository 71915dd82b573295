/* Stand-in for the Baidu map SDK's point (see com.baidu.platform.core.a.d): latitude and longitude. */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
