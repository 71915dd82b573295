/*
 * Process-wide registry for custom refresh headers and load-more footers. Callers register a
 * listener, and the getters ask it to build the header or footer for a given activity, returning
 * null when none is registered.
 */
package com.calsalio.recyclerview.manager;

import android.app.Activity;

import com.calsalio.recyclerview.callback.RefreshLoadingListener;

/**
 * Use this class to set customer header and footer layout
 */
public class RefreshLoadingManager {


    public static RefreshLoadingManager headFootManager;

    public static RefreshLoadingManager getManager() {
        if (headFootManager == null)
            synchronized (RefreshLoadingManager.class) {
                if (headFootManager == null) {
                    headFootManager = new RefreshLoadingManager();
                }
            }
        return headFootManager;
    }

    /**
     * These are static, so registrations are shared by every manager reference and stay until they
     * are replaced.
     */
    public static RefreshLoadingListener mHeader;
    public static RefreshLoadingListener mFooter;

    public void setCusRefreshHeader(RefreshLoadingListener header) {
        mHeader = header;
    }

    public Object getCusRefreshHeader(Activity activity) {
        if (mHeader != null) {
            // The result is an Object, so the caller must cast it to the header type it expects.
            return mHeader.getHeaderFooter(activity);
        }
        return null;
    }

    public void setCusLoadingFooter(RefreshLoadingListener footer) {
        mFooter = footer;
    }

    public Object getCusLoadingFooter(Activity activity) {
        if (mFooter != null) {
            return mFooter.getHeaderFooter(activity);
        }
        return null;
    }

}
