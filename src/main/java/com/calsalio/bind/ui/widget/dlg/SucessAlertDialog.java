package com.calsalio.bind.ui.widget.dlg;

import android.app.Dialog;
import android.content.Context;

import com.calsalio.bind.ui.R;

/**
 * The dialog that tells of a bound device.
 */
public class SucessAlertDialog extends Dialog {

    public SucessAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.bind_binding_sucess);
    }

    /**
     * Just show(); the name pairs with BindAlertDialog.hideProgressDialog.
     */
    public void showProgressDialog() {
        show();
    }
}
