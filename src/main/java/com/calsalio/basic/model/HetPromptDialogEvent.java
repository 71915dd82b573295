/*
 * Carries what a prompt dialog shows and does: a title, a message, the positive button's text, the
 * positive and cancel listeners, and whether the dialog can be dismissed. The constructor sets
 * every field once, and only getters follow, so an event cannot change after it is posted.
 */
package com.calsalio.basic.model;

import android.content.DialogInterface;

/**
 * What HetBaseActivity's prompt dialog shows, posted on RxBus under "version_dialog".
 */
public class HetPromptDialogEvent {
    private String title;
    private String msg;
    private String positiveInfo;
    private DialogInterface.OnClickListener onPositiveListener;
    private DialogInterface.OnClickListener onCancelListener;
    private boolean cancelable;

    /**
     * Each argument is stored as given, with no null checks. Whoever builds the dialog must cope
     * with null text or listeners.
     */
    public HetPromptDialogEvent(String title, String msg, String positiveInfo, DialogInterface.OnClickListener onPositiveListener,
                                DialogInterface.OnClickListener onCancelListener, boolean cancelable) {
        this.title = title;
        this.msg = msg;
        this.positiveInfo = positiveInfo;
        this.onPositiveListener = onPositiveListener;
        this.onCancelListener = onCancelListener;
        this.cancelable = cancelable;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getPositiveInfo() {
        return positiveInfo;
    }

    public DialogInterface.OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public DialogInterface.OnClickListener getOnCancelListener() {
        return onCancelListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
