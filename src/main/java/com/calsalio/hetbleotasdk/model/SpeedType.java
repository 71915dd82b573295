/*
 * Two update speeds, NORMAL as 0 and FAST as 1; setSpeed changes that value for every user of the
 * constant.
 */
package com.calsalio.hetbleotasdk.model;

public enum SpeedType {

    NORMAL(0),
    FAST(1);


    private int speed;

    private SpeedType(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
