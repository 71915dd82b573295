package com.calsalio.ui.sdk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of banner pages; the pages come from the PagerAdapter set on it.
 */
public class CommonBanner extends ViewPager {

    public CommonBanner(Context context) {
        super(context);
    }

    /**
     * Constructor used when the banner is declared in a layout file.
     */
    public CommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
