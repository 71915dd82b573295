/*
 * The user's points and sign-in state: total point, signCount and todaySign as ints, and dayPoints
 * as text.
 */
package com.calsalio.skindetection.model.integral;

import java.io.Serializable;

public class UserPointModel implements Serializable {
    private int point;
    private int signCount;
    private int todaySign;
    private String dayPoints;

    public int getPoint() {
        return point;
    }

    public int getSignCount() {
        return signCount;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public String getDayPoints() {
        return dayPoints;
    }
}
