package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the message dialogs: the setters every such dialog answers, and the callback its buttons
 * report to.
 */
public abstract class BaseAbstractDialog extends Dialog {

    /**
     * Null until setCommonDialogCallBack is called; subclasses report button taps to it.
     */
    protected CommonDialogCallBack mCommonDialogCallBack;

    public BaseAbstractDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * This overloads Dialog's setTitle(CharSequence) rather than overriding it, so a call with a
     * non-String CharSequence goes to Dialog.
     */
    public abstract void setTitle(String titleText);

    public abstract void setTitleGravity(int gravity);

    public abstract void setMessage(String message);

    public abstract void setSecondMessage(String message);

    public abstract void setCancleText(String cancleText);

    public abstract void setConfirmText(String confirmText);

    public abstract void setCancleVisiable(int visiable);

    public abstract void setConfirmVisiable(int visiable);

    public void setCommonDialogCallBack(CommonDialogCallBack commonDialogCallBack) {
        mCommonDialogCallBack = commonDialogCallBack;
    }

    /**
     * Each button reports once per tap; which method a button calls is up to the subclass.
     */
    public interface CommonDialogCallBack {
        void onCancelClick();

        /**
         * No argument for a message dialog; the typed text for an edit dialog.
         */
        void onConfirmClick(String... content);
    }
}
