/* Stand-in for the Baidu location SDK's fix (see LocationClient): when, where and the address. */
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    private final Location location;
    private final String address;

    BDLocation(Location location, String address) {
        this.location = location;
        this.address = address;
    }

    /** @return the time of the fix, "yyyy-MM-dd HH:mm:ss" */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(location.getTime()));
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getAddrStr() {
        return address;
    }
}
