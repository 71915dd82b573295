package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;

/**
 * The hotspot tools of the older AP module: ApConnUtil without a bind code, so the device gets the
 * router alone in 0x8100.
 */
public class WiFiTools extends ApConnUtil {

    /**
     * Everything but the constructor is ApConnUtil's; the context goes straight to it.
     */
    public WiFiTools(Context context) {
        super(context);
    }
}
