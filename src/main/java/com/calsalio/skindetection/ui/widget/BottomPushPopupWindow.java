/*
 * A full-width popup pinned to the bottom edge of an activity's window, whose content a subclass
 * builds from the data handed to the constructor.
 */
package com.calsalio.skindetection.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup at the bottom of the screen holding the view its subclass makes from the data given.
 */
public abstract class BottomPushPopupWindow extends PopupWindow {

    public BottomPushPopupWindow(Context context, Object data) {
        super(context);
        // Called during construction, before the subclass's own field initializers run, so
        // generateCustomView must rely on data alone.
        setContentView(generateCustomView(data));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background together with outside touchability lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    protected abstract View generateCustomView(Object data);

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
