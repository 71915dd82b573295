/*
 * Stand-in for the Baidu map SDK's district search (its map data is the maker's service, not to be
 * had here): a search by city name asks the phone's geocoder, and its answer, the city found with
 * its centre or not found, goes later on the main thread to the SDK's callback e, which retries a
 * search that found nothing once by the city name of its result, and tells the listener d.
 */
package com.baidu.platform.core.a;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.OnGetDistrictResultListener;

import java.util.List;

class d {
    /** Whether a search that found nothing may still be retried by its city name. */
    boolean b = true;
    /** The result that started a retry. */
    DistrictResult c;
    OnGetDistrictResultListener d;
    final Geocoder geocoder;
    private final e callback = new e(this);

    d(Context context, OnGetDistrictResultListener listener) {
        geocoder = new Geocoder(context);
        d = listener;
    }

    /** Searches the district of a city by its name. */
    void a(String cityName) {
        geocoder.getFromLocationName(cityName, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                answer(result(cityName, addresses.isEmpty() ? null : addresses.get(0)));
            }

            @Override
            public void onError(String message) {
                answer(result(cityName, null));
            }
        });
    }

    /** The answer comes later, on the main thread, as the SDK's answers from its server do. */
    private void answer(DistrictResult result) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
    }

    private static DistrictResult result(String cityName, Address address) {
        DistrictResult result = new DistrictResult();
        result.setCityName(cityName);
        if (address == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setCenterPt(new LatLng(address.getLatitude(), address.getLongitude()));
        }
        return result;
    }
}
