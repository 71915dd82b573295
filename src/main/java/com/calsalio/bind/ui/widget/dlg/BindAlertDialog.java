package com.calsalio.bind.ui.widget.dlg;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The bind's progress dialog: it shows a line of text, and the back key asks its owner whether to
 * give up the bind (OnKeyBack) rather than closing it; further presses wait for the answer.
 */
public class BindAlertDialog extends Dialog {
    private final TextView content;
    private OnKeyBack onKeyBack;
    /**
     * Back presses since the last setBackCount; it keeps growing until reset.
     */
    private int backCount;

    public interface OnKeyBack {
        void onClose();
    }

    public BindAlertDialog(Context context) {
        super(context);
        content = new TextView(context);
        setContentView(content);
        // Touches outside do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void setOnKeyBack(OnKeyBack onKeyBack) {
        this.onKeyBack = onKeyBack;
    }

    /** 0 lets the next back key ask again. */
    public void setBackCount(int backCount) {
        this.backCount = backCount;
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void hideProgressDialog() {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Only the first back press after a reset to 0 calls onClose; later ones are swallowed.
        // super is not called, so the back key never closes the dialog.
        if (backCount++ == 0 && onKeyBack != null) {
            onKeyBack.onClose();
        }
    }
}
