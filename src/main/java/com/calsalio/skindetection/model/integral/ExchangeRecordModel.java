/*
 * One exchange of points for a good: its id, order time and delivery status, plus the good's url,
 * name and points. The status and the points are both held as ready-made text.
 */
package com.calsalio.skindetection.model.integral;

import java.io.Serializable;

public class ExchangeRecordModel implements Serializable {
    private int id;
    private long orderTime;
    private String deliveryStatusStr;
    private String goodUrl;
    private String goodName;
    /**
     * A String, not a number, so it cannot be summed or compared as points without parsing.
     */
    private String showPoint;

    public int getId() {
        return id;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getDeliveryStatusStr() {
        return deliveryStatusStr;
    }

    public String getGoodUrl() {
        return goodUrl;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getShowPoint() {
        return showPoint;
    }
}
