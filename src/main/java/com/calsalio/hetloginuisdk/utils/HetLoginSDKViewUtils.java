package com.calsalio.hetloginuisdk.utils;

import android.widget.Button;

/**
 * Shows a button as usable or not.
 */
public class HetLoginSDKViewUtils {

    /**
     * The caller picks the background to match enabled; nothing here links the two.
     */
    public static void setBtnState(Button button, int backgroundId, boolean enabled) {
        button.setBackgroundResource(backgroundId);
        button.setEnabled(enabled);
    }
}
