/*
 * Loading screen for the AP search that starts a frame animation as soon as it is constructed.
 */
package com.calsalio.newbind.ui.view.scan;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.calsalio.newbind.ui.R;

public class ApSearchView extends ApBaseView {

    private ImageView animLoading;
    private AnimationDrawable animationDrawable;

    @Override
    public int getLayoutId() {
        return R.layout.ap_search;
    }

    public ApSearchView(Context context) {
        super(context);
        animLoading = (ImageView) view.findViewById(R.id.ap_load);
        animLoading.setImageResource(R.drawable.ap_anim);
        // The cast requires ap_anim to be a frame animation drawable; any other drawable throws
        // ClassCastException here.
        animationDrawable = (AnimationDrawable) animLoading.getDrawable();
        animationDrawable.start();
    }
}
