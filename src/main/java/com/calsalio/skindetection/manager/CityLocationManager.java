package com.calsalio.skindetection.manager;

import android.content.Context;

import com.calsalio.basic.utils.ACache;
import com.calsalio.skindetection.model.CityBean;

/**
 * The city whose weather the device list shows (a city without a code is wherever the phone is),
 * and the city the phone was last located in; both kept in the app's cache.
 */
public class CityLocationManager {
    /**
     * The two keys are separate, so choosing a city never overwrites the located one.
     */
    private static final String CITY = "weather_city";
    private static final String LOCATION_CITY = "weather_location_city";

    public static void setCityBean(CityBean cityBean, Context context) {
        ACache.get(context).put(CITY, cityBean);
    }

    public static void setLocationCityBean(CityBean cityBean, Context context) {
        ACache.get(context).put(LOCATION_CITY, cityBean);
    }

    /** @return the chosen city; none chosen yet is a city without a code */
    public static CityBean getCityBean(Context context) {
        Object city = ACache.get(context).getAsObject(CITY);
        // A missing or foreign entry gives a new CityBean with no code, meaning the phone's own
        // location, so the result is never null.
        return city instanceof CityBean ? (CityBean) city : new CityBean();
    }
}
