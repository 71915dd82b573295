/*
 * Callback from WheelView.setCurrentItem with the previous and new row indexes.
 */
package com.calsalio.ui.sdk.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
