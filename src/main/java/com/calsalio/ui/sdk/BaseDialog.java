package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the loading dialogs.
 */
public class BaseDialog extends Dialog {

    /**
     * Adds nothing to Dialog; the theme is a style resource passed straight through.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
