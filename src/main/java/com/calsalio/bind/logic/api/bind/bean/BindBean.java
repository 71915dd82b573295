package com.calsalio.bind.logic.api.bind.bean;

import android.app.Activity;

/**
 * What a module's scan starts from: the screen and the product sought.
 */
public class BindBean<T> {
    private final Activity activity;
    private final T data;

    /**
     * ModuleManager passes the product sought as data, with the screen the scan runs on.
     */
    public BindBean(Activity activity, T data) {
        this.activity = activity;
        this.data = data;
    }

    public Activity getActivity() {
        return activity;
    }

    public T getData() {
        return data;
    }
}
