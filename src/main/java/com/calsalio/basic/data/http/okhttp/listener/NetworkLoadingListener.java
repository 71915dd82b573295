package com.calsalio.basic.data.http.okhttp.listener;

import android.app.Activity;

/**
 * Shows and hides the loading dialog of a tagged request.
 */
public interface NetworkLoadingListener {
    /** @return the dialog shown, handed back to hideLoading */
    Object showLoading(Activity activity, String msg);

    /**
     * dialog is whatever showLoading returned for the same request.
     */
    void hideLoading(Object dialog);
}
