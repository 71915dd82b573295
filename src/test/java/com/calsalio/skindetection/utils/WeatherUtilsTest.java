/*
 * Checks how WeatherUtils.getWeacherType picks a background from a weather's icon URL and the
 * hour. type builds a WeatherBean from JSON that holds only weatherV2Icon, so no other field of
 * the bean can affect the result. The cases cover each type, the 6:00 and 18:00 edges, an icon
 * that maps to NONE, and a null weather.
 */
package com.calsalio.skindetection.utils;

import static org.junit.Assert.assertEquals;

import com.calsalio.skindetection.model.WeatherBean;
import com.calsalio.skindetection.utils.WeatherUtils.WeacherType;
import com.google.gson.Gson;

import org.junit.Test;

public class WeatherUtilsTest {

    private static WeacherType type(String icon, int hour) {
        WeatherBean weather = new Gson().fromJson("{\"weatherV2Icon\":\"" + icon + "\"}", WeatherBean.class);
        return new WeatherUtils().getWeacherType(weather, hour);
    }

    /** The background by the weather icon's code and the hour: rain at any hour, else night from 18:00 to 6:00. */
    @Test
    public void theWeatherTypeGoesByIconAndHour() {
        assertEquals(WeacherType.SUNSHINE, type("http://w/00.png", 12));
        assertEquals(WeacherType.CLOUD, type("http://w/02.png", 6));
        assertEquals(WeacherType.RAIN, type("http://w/08.png", 23));
        assertEquals(WeacherType.NIGHT, type("http://w/00.png", 18));
        assertEquals(WeacherType.NIGHT, type("http://w/01.png", 5));
        assertEquals(WeacherType.NONE, type("http://w/14.png", 9));
        assertEquals(WeacherType.NONE, new WeatherUtils().getWeacherType(null, 9));
    }
}
