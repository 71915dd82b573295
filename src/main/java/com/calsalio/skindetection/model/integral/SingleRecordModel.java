/*
 * Full detail of one exchange: when it was ordered, its delivery status as text, and the good with
 * its point cost. It also holds the receiver, phone and address it goes to, and the express name
 * and order.
 */
package com.calsalio.skindetection.model.integral;

import java.io.Serializable;

public class SingleRecordModel implements Serializable {
    private long orderTime;
    private String deliveryStatusStr;
    private String goodUrl;
    private String goodName;
    /**
     * goodPoint is an int here, while ExchangeRecordModel carries the points only as showPoint
     * text.
     */
    private int goodPoint;
    private String receiver;
    private String phone;
    private String address;
    private String expressName;
    /**
     * expressName and expressOrder are null until filled, as is every reference field here.
     */
    private String expressOrder;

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

    public int getGoodPoint() {
        return goodPoint;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressOrder() {
        return expressOrder;
    }
}
