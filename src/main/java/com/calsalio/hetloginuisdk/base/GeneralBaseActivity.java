package com.calsalio.hetloginuisdk.base;

import android.view.View;

/**
 * Base of the login SDK's screens that have no presenter.
 */
public abstract class GeneralBaseActivity extends BaseHetLoginSDKActivity {

    public void setOnClickListeners(View... views) {
        setOnClickListener(views);
    }

    /**
     * Looks up the string resource, then hands it to tips(String).
     */
    public void tips(int resId) {
        tips(getString(resId));
    }
}
