/*
 * Wraps an AlertDialog with a title, message and two buttons. The Builder passes each setter to
 * AlertDialog.Builder and returns itself for chaining; create wraps the built dialog, which
 * setCancelable and show then act on.
 */
package com.calsalio.basic.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's prompt dialog: a title, a message, a positive and a negative button.
 */
public class HetCommPrompDialog {
    private final AlertDialog dialog;

    private HetCommPrompDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * When false, the back key does not dismiss the dialog.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        /**
         * The context themes and hosts the dialog, so show needs one that can show windows, such
         * as an activity.
         */
        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Each call builds a new AlertDialog from the builder's current settings, so one builder
         * can make several dialogs.
         */
        public HetCommPrompDialog create() {
            return new HetCommPrompDialog(builder.create());
        }
    }
}
