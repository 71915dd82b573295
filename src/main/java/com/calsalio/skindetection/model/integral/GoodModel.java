/*
 * A good that points can buy: its id, name, detail and picUrl, plus point as an int next to
 * showPoint and showExchangeTime, which are held as text.
 */
package com.calsalio.skindetection.model.integral;

import java.io.Serializable;

public class GoodModel implements Serializable {
    private int id;
    private String name;
    private int point;
    private String showPoint;
    private String showExchangeTime;
    private String detail;
    /**
     * There are no setters, so every field stays at its default (0 or null) unless it is filled
     * from outside these methods.
     */
    private String picUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getShowPoint() {
        return showPoint;
    }

    public String getShowExchangeTime() {
        return showExchangeTime;
    }

    public String getDetail() {
        return detail;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
