/*
 * Shows a loading animation in a dialog the user cannot cancel. show starts the indicator before
 * the dialog appears and dismiss stops it before closing, so the animation runs only while the
 * dialog is up.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.ui.sdk.avloading.AVLoadingIndicatorView;

/**
 * 不可撤销的Loading
 */
public class CommonLoadingDialog extends BaseDialog {
    private Context mContext;
    private View mContentView;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public CommonLoadingDialog(Context context) {
        // Uses the fade-in theme unless a theme is given.
        this(context, R.style.HetUi_DialogFadeIn);
    }

    public CommonLoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.common_loading_irrevocable_view, null);
        mContentView = dlgView.findViewById(R.id.contentView);
        avLoadingIndicatorView = (AVLoadingIndicatorView) dlgView.findViewById(R.id.loading_animation);
        this.setContentView(dlgView);
        // Back presses and outside touches do not close it; only dismiss does.
        this.setCancelable(false);
    }

    @Override
    public void show() {
        avLoadingIndicatorView.show();
        super.show();
    }

    @Override
    public void dismiss() {
        avLoadingIndicatorView.hide();
        super.dismiss();
    }

    public void setContentViewBackground(int resId) {
        // Changes the background of the inner content view, not of the whole window.
        mContentView.setBackgroundResource(resId);
    }

}
