package com.calsalio.skindetection.utils;

import com.calsalio.skindetection.model.WeatherBean;

import java.util.Calendar;

/**
 * The kind of weather a background shows, from the weather icon, whose file name is the weather
 * code (00 sunny, 01 cloudy, 02 overcast, 03-12, 19 and 21-25 rain...), and the hour: rain shows at
 * any hour, other weather as night from 18:00 to 6:00.
 */
public class WeatherUtils {

    public enum WeacherType {
        SUNSHINE, CLOUD, RAIN, NIGHT, NONE
    }

    public WeacherType getWeacherType(WeatherBean weatherBean) {
        return getWeacherType(weatherBean, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    WeacherType getWeacherType(WeatherBean weatherBean, int hour) {
        if (weatherBean == null || weatherBean.getWeatherV2Icon() == null) {
            return WeacherType.NONE;
        }
        // This keeps the file name's base, cutting up to the last slash and from the next dot on:
        // "icons/07.png" gives "07".
        String name = weatherBean.getWeatherV2Icon().replaceAll(".*/|\\..*", "");
        // A name that is not all digits gives -1, no weather code at all, which shows NIGHT at
        // night and NONE by day.
        int code = name.matches("\\d+") ? Integer.parseInt(name) : -1;
        if ((code >= 3 && code <= 12) || code == 19 || (code >= 21 && code <= 25)) {
            return WeacherType.RAIN;
        }
        // Rain is tested first, so it shows at night too. 18:00 counts as night and 6:00 as day.
        if (hour < 6 || hour >= 18) {
            return WeacherType.NIGHT;
        }
        if (code == 0) {
            return WeacherType.SUNSHINE;
        }
        return code == 1 || code == 2 ? WeacherType.CLOUD : WeacherType.NONE;
    }
}
