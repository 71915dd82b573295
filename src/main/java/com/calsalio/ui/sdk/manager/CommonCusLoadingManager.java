package com.calsalio.ui.sdk.manager;

import android.app.Activity;

import com.calsalio.ui.sdk.BaseDialog;

/**
 * Holds the app's own loading dialog, which screens show instead of the built-in one when set.
 */
public class CommonCusLoadingManager {

    /**
     * One manager for the whole process, made when the class loads.
     */
    private static final CommonCusLoadingManager instance = new CommonCusLoadingManager();

    private CusLoadingDialog mCusLoadingDialog;

    public static CommonCusLoadingManager getInstance() {
        return instance;
    }

    /**
     * Null clears it, and screens go back to the built-in dialog.
     */
    public void setCusLoadingDialog(CusLoadingDialog cusLoadingDialog) {
        mCusLoadingDialog = cusLoadingDialog;
    }

    /**
     * Null when no custom dialog is set.
     */
    public CusLoadingDialog getCusLoadingDialog() {
        return mCusLoadingDialog;
    }

    public interface CusLoadingDialog {
        /**
         * Shows the dialog and returns it (a BaseDialog), to be handed back to hideLoading.
         */
        Object showLoading(Activity activity, String msg);

        void hideLoading(BaseDialog dialog);
    }
}
