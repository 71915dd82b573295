/*
 * Shows and hides blocking progress dialogs. showLoading builds a non-cancelable ProgressDialog on
 * an activity and returns it as a handle, which hideLoading later dismisses. show and hide keep
 * one such dialog in the shared instance, so a new screen-driven dialog replaces the earlier one
 * instead of stacking on it.
 */
package com.calsalio.basic.dlg;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;

/**
 * The loading dialog of tagged requests, and one the screens show and hide themselves.
 */
public class HetProgressDlg implements NetworkLoadingListener {
    private static final HetProgressDlg instance = new HetProgressDlg();
    /**
     * The dialog opened through show, or null when none is up or the activity could not host one.
     */
    private ProgressDialog dialog;

    public static HetProgressDlg getProgressDlg() {
        return instance;
    }

    @Override
    public Object showLoading(Activity activity, String msg) {
        // A missing or finishing activity gets no dialog. The null returned here is no
        // ProgressDialog, so hideLoading passes over it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(msg);
        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    @Override
    public void hideLoading(Object dialog) {
        if (dialog instanceof ProgressDialog && ((ProgressDialog) dialog).isShowing()) {
            ((ProgressDialog) dialog).dismiss();
        }
    }

    public void show(Activity activity, String msg) {
        // Dismisses the earlier dialog first; otherwise it would stay on screen after its
        // reference was overwritten.
        hide();
        dialog = (ProgressDialog) showLoading(activity, msg);
    }

    public void hide() {
        hideLoading(dialog);
        dialog = null;
    }
}
