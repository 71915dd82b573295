/*
 * ButterKnife binder for SoftIntroduceActivity: bind finds the required view with id device_list
 * in the source, fails if it is absent, and casts it into mRecyclerView; unbind clears that field
 * again.
 */
package com.calsalio.skindetection.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;

public class SoftIntroduceActivity$$ViewBinder<T extends com.calsalio.skindetection.ui.activity.SoftIntroduceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.device_list, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.device_list, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
