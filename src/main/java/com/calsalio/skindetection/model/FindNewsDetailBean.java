/*
 * The user's state on one news item: isCollect and isSupport held as ints, and the current
 * supportCount.
 */
package com.calsalio.skindetection.model;

public class FindNewsDetailBean {
    private int isCollect;
    private int isSupport;
    private int supportCount;

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public int getSupportCount() {
        return supportCount;
    }
}
