package com.calsalio.ui.sdk.wheelview;

/**
 * The rows a WheelView shows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * WheelView asks only for indexes 0 to getItemsCount() - 1.
     */
    CharSequence getItemText(int index);
}
