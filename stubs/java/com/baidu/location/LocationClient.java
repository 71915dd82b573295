/*
 * Stand-in for the Baidu location SDK's client (not served by any registry; its positioning
 * service is the maker's): it reports the position Android's location manager has, from GPS when
 * the option opens it, else from the network, as a fix every scan span (once with a span under
 * 1000 ms), with the address the phone's geocoder gives when the option asks for one. The
 * coordinates are reported as the location manager gives them, whatever coordinate type is set.
 */
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener updates = this::report;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            if (option.scanSpan >= 1000) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            }
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                report(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission for the provider, or the phone has none: no fix
        }
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    private void report(Location location) {
        String address = null;
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                address = found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
            } catch (Exception e) {
                // no geocoder answer: no address
            }
        }
        BDLocation fix = new BDLocation(location, address);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
