/*
 * Holds the loading-dialog settings of one request: a fixed name, and an activity, path and
 * message set later. clone gives a shallow copy, so a shared template can be copied and adjusted
 * per request.
 */
package com.calsalio.basic.data.http.okhttp.util;

import android.app.Activity;

/**
 * Says how the request of one API path shows its loading dialog: in which activity, with which
 * text, or not at all.
 */
public class OkHttpTag implements Cloneable {
    private final String name;
    private Activity activity;
    private String path;
    private String showMsg;
    /**
     * Defaults to true, so a dialog shows unless turned off.
     */
    private boolean needProgressBar = true;
    private Object tag;

    public OkHttpTag(String name) {
        this.name = name;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean canShowDialog() {
        // Example: needProgressBar true but no activity set gives false; a finishing activity also
        // gives false.
        return needProgressBar && activity != null && !activity.isFinishing();
    }

    @Override
    public OkHttpTag clone() {
        try {
            return (OkHttpTag) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // The name and path, used to tell tags apart in logs.
        return name + " " + path;
    }
}
