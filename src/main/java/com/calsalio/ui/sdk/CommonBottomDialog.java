package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog that sits at the bottom of the screen across its whole width.
 */
public class CommonBottomDialog extends Dialog {

    public CommonBottomDialog(Context context) {
        super(context, R.style.HetUi_Style_BottomDialog);
    }

    /**
     * Call this instead of setContentView so the dialog keeps its bottom, full-width window.
     */
    public void setViewContent(View view) {
        setContentView(view);
        // Placement is set on the window each time content is set.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
