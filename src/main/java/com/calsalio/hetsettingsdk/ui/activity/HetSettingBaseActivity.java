package com.calsalio.hetsettingsdk.ui.activity;

import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * Base of the settings screens: the top bar (id tophead) of the layout, and the clicks of its views.
 */
public abstract class HetSettingBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E>
        implements View.OnClickListener {
    private CommonTopBar tophead;

    @Override
    public void initView() {
        // Every layout must have a tophead, because the helpers below use it without a check.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
    }

    protected void setUpNavigateMode() {
        tophead.setUpNavigateMode();
    }

    protected void setTopTitle(String title) {
        tophead.setTitle(title);
    }

    @Override
    public void onClick(View v) {
    }
}
