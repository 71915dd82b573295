package com.calsalio.skindetection.model;

import java.io.Serializable;

/**
 * The weather now in a city: its icon (the file name is the weather code), the temperature, the
 * day's two extremes and the weather in words.
 */
public class WeatherBean implements Serializable {
    private String weatherV2Icon;
    private String cityName;
    /**
     * All values are text as given; none of them is parsed into a number here.
     */
    private String temp;
    /**
     * temp1 and temp2 are the day's two extremes.
     */
    private String temp1;
    private String temp2;
    private String wtext;

    public String getWeatherV2Icon() {
        return weatherV2Icon;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTemp() {
        return temp;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public String getWtext() {
        return wtext;
    }
}
