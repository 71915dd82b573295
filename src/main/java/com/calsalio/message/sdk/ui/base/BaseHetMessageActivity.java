/*
 * Shared base of the message screens. initView binds the top bar, which the title and navigation
 * helpers then use. The loading dialog is created on the first showLoading and reused after that.
 */
package com.calsalio.message.sdk.ui.base;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.message.sdk.R;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * Base of the message screens: the top bar (id tophead) of the layout, and a loading dialog.
 */
public abstract class BaseHetMessageActivity<P extends BasePresenter, M extends BaseModel> extends BaseActivity<P, M> {
    private CommonTopBar tophead;
    private CommonProgressDialog mLoading;

    @Override
    public void initView() {
        // Subclasses must call super.initView before setTopTitle or setUpNavigateMode, which would
        // throw on a null bar.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
    }

    protected void setTopTitle(String title) {
        tophead.setTitle(title);
    }

    protected void setUpNavigateMode() {
        tophead.setUpNavigateMode();
    }

    public void showLoading(String message) {
        if (mLoading == null) {
            mLoading = new CommonProgressDialog(this);
        }
        mLoading.show(message);
    }

    /**
     * Does nothing when no dialog was ever shown.
     */
    public void dissmissLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }
}
