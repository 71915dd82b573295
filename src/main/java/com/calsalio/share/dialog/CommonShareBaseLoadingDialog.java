package com.calsalio.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 分享对话框基类
 */
public class CommonShareBaseLoadingDialog extends Dialog {

    /**
     * theme is a style resource id handed to Dialog.
     */
    public CommonShareBaseLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Inside a Dialog the simple name OnClickListener means DialogInterface.OnClickListener; the
     * share dialogs mean a view click listener by it, and this type is one.
     */
    public interface OnClickListener extends View.OnClickListener {
    }
}
