package com.calsalio.recyclerview.callback;

import android.app.Activity;

/**
 * Makes a custom refresh header (a BaseRefreshHeader) or load-more footer (a BaseLoadingFooter)
 * for the lists of an activity.
 */
public interface RefreshLoadingListener {
    /**
     * Returns Object, so the caller casts it to the header or footer type it expects.
     */
    Object getHeaderFooter(Activity activity);
}
