/*
 * Centers a text view whose picture sits above its text, both set by resource ids.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A picture with a word under it.
 */
public class CommImageTextView extends TextView {

    public CommImageTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setDrawTop(int drawableId) {
        // The zeros leave the other sides empty, and the drawable keeps its own size.
        setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    public void setStrDown(int stringId) {
        setText(stringId);
    }
}
