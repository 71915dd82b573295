/*
 * Base for inflated sub-views: the constructor inflates getLayoutId() without a parent, and toView
 * returns that root.
 */
package com.calsalio.newbind.ui.view.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ApBaseView {
    protected View view;

    public ApBaseView(Context context) {
        LayoutInflater flater = LayoutInflater.from(context);
        // getLayoutId runs before subclass fields are set, so overrides must return a constant.
        view = flater.inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    public View toView() {
        return view;
    }
}
