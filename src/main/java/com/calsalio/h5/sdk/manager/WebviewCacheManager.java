package com.calsalio.h5.sdk.manager;

import android.content.Context;

import com.calsalio.h5.sdk.utils.H5FileUtils;

import java.io.File;

/**
 * The switch of the H5 pages' web cache (off until the app turns it on), and its clearing.
 */
public class WebviewCacheManager {
    private static final WebviewCacheManager instance = new WebviewCacheManager();
    /**
     * Defaults to false, so caching stays off until setCache(true).
     */
    private boolean cache;

    public static WebviewCacheManager getInstance() {
        return instance;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean getCache() {
        return cache;
    }

    /** Deletes what the pages cached in the H5 web cache folder. */
    public void clearWebViewCache(Context context) {
        delete(new File(H5FileUtils.getWebviewCachefolderPath(context)));
    }

    /**
     * Depth-first: children go before their folder, since File.delete fails on a non-empty
     * directory.
     */
    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
