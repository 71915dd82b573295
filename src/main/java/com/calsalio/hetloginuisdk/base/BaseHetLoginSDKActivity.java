/*
 * Collects what the login screens share: top-bar helpers, click wiring, short toasts and starting
 * other screens with or without animations. Subclasses override initView (calling super first),
 * initParams and onClick.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * Base of the login SDK's screens: the layout, its presenter and model (BaseActivity), the top bar
 * "tophead", then initView and, once, initParams, which may use the views and starts the screen's
 * work; clicks come to onClick.
 */
public abstract class BaseHetLoginSDKActivity<P extends BasePresenter, M extends BaseModel> extends BaseActivity<P, M>
        implements View.OnClickListener {
    public CommonProgressDialog mLoading;
    protected CommonTopBar tophead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must follow super.onCreate, because a subclass's initParams reads views and calls
        // the presenter, and neither is ready before that call.
        super.onCreate(savedInstanceState);
        initParams();
    }

    @Override
    public void initView() {
        // A subclass that overrides initView must call super first; otherwise tophead stays null
        // and the top-bar helpers silently do nothing.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
    }

    public void initParams() {
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            // Null entries are skipped, so views absent from a layout can be passed without
            // checks.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected void setTopTitle(String title) {
        // Each top-bar helper does nothing on a layout that has no tophead.
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    protected void setUpNavigateMode() {
        if (tophead != null) {
            tophead.setUpNavigateMode();
        }
    }

    protected void setRightIcon(int resId, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setUpImgOption(resId, listener);
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        CommonToast.showShortToast(this, msg);
    }

    public static void startTargetActyWithoutAnim(Activity activity, Class<?> cls) {
        AppTools.startForwardActivity(activity, cls);
    }

    /** The finish animations are the system's. */
    public static void startTargetActivityWithAnim(Activity activity, Class<?> cls, int startIn, int startOut, int finishIn, int finishOut) {
        AppTools.startForwardActivity(activity, cls, null, false, startIn, startOut);
    }

    public static void startTargetActyForResultWithAnim(Activity activity, Class<?> cls, int requestCode, Bundle bundle,
                                                        int startIn, int startOut, int finishIn, int finishOut) {
        AppTools.startForResultActivity(activity, cls, requestCode, bundle, false);
        // Called right after the start, this applies the enter and exit animations to that
        // transition.
        activity.overridePendingTransition(startIn, startOut);
    }
}
