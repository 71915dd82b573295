package com.calsalio.h5.sdk.manager;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view that hosts device pages.
 */
public class X5WebView extends WebView {
    /**
     * Only the Context constructor exists, so this view cannot be inflated from XML.
     */
    public X5WebView(Context context) {
        super(context);
    }
}
