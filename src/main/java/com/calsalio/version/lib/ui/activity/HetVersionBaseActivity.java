/*
 * Base activity for the version screens. onCreate locks the screen to portrait, inflates the
 * layout from getLayoutId(), registers the activity with ActivityManager, creates an RxManage and
 * binds ButterKnife, then calls initView(). onDestroy clears the RxManage and unbinds. It also
 * keeps one dialog, created lazily, that showDialog reuses and dismissDialog drops.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

public abstract class HetVersionBaseActivity extends HetBaseActivity {

    public Context mContext;

    public RxManage mRxManage;

    private CommonDialog mCommonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());

        ActivityManager.getInstance().addActivity(this);
        mRxManage = new RxManage();
        ButterKnife.bind(this);

        mContext = this;

        // initView is called last so that subclasses find the layout, mRxManage and mContext
        // already set.
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();


    protected void closeActivity() {
        ActivityManager.getInstance().finishActivity(this);
    }


    /**
     * While no dismiss has happened, the same dialog object is reused, and its title, message,
     * confirm text and callback are overwritten on every call.
     */
    public void showDialog(String title, String message, String confirmText, BaseAbstractDialog.CommonDialogCallBack dialogCallBack) {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext);
        }

        mCommonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        mCommonDialog.setConfirmText(confirmText);
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(message);
        mCommonDialog.setCommonDialogCallBack(dialogCallBack);
        mCommonDialog.show();
    }
    public void dismissDialog() {
        // The dialog is left alone while the activity is finishing, and in that case the reference
        // is kept.
        if (mCommonDialog != null && !isFinishing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;//置为null，下次显示时重新创建
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops subscriptions made through mRxManage, such as the download event listener in
        // HetVersionUpdateActivity.
        mRxManage.clear();
        ButterKnife.unbind(this);
    }
}
