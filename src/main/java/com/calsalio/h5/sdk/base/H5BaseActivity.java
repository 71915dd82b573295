package com.calsalio.h5.sdk.base;

import android.os.Bundle;

import com.calsalio.basic.base.HetBaseActivity;

/**
 * Base of the H5 SDK's screens: the layout is set and its views found before the screen's data.
 */
public abstract class H5BaseActivity extends HetBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls need it.
        setContentView(getLayoutId());
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
