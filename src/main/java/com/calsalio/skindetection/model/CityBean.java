package com.calsalio.skindetection.model;

import java.io.Serializable;

/**
 * A city of the weather's city list: its name, the weather code of it (none for the located
 * city) and the index it is listed under.
 */
public class CityBean implements Serializable {
    /**
     * Stored in ACache by Java serialization, so changing the fields can make cached cities
     * unreadable.
     */
    private String cityName;
    private String cityEnglishName;
    /**
     * Null for the located city; getCityBean's default has no code, so it counts as the located
     * city.
     */
    private String code;
    private String cityIndex;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(String cityIndex) {
        this.cityIndex = cityIndex;
    }
}
