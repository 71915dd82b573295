package com.calsalio.basic.base;

import android.app.Activity;

/**
 * Base of the MVP presenters: BaseActivity hands in the activity, the view and the model.
 */
public abstract class BasePresenter<M, V> {
    public Activity activity;
    public M mModel;
    public V mView;
    /** Holds this presenter's subscriptions; its posts reach every listener of the app. */
    public RxManage mRxManage = new RxManage();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * mView and mModel stay null until this is called.
     */
    public void setVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
    }

    public void onStart() {
    }

    public void onDestroy() {
        // Ends this presenter's subscriptions and bus listeners; an overriding onDestroy must call
        // super to keep that.
        mRxManage.clear();
    }
}
