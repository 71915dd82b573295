package com.calsalio.bind.ui.widget.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The scan's progress, in percent, as a bar.
 */
public class BindProgressBar extends ProgressBar {

    public BindProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Max 100, so the percent from onScanProgress can be set as it is.
        setMax(100);
    }

    /** The screen is closing: stops the bar's drawing. */
    public void onDestroy() {
        clearAnimation();
    }
}
